/*
 * Requests all base data from the server through NetLoader's sync call, with null for its three
 * arguments, and handles the reply asynchronously. On success it saves the bean under APP_SYNC and
 * records the server clock offset before the listener is told. A failure or a token error calls
 * LoadingAppSyncFail. The listener may be null.
 */
package com.sytalor.todaybusiness.loader.cache;

import android.content.Context;

import com.sytalor.todaybusiness.bean.AppCacheBean;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;

import retrofit2.Call;

/**
 * @Des 获取APP所有基础数据
 * @Key 使用方法 直接在接口中调用 LoadingAppSync mLoadingAppSync = new
 *      LoadingAppSync(); mLoadingAppSync.load(context, null);
 *
 */
public class LoadingAppSync {


	/**
	 *
	 * 基础数据加载结果的回调
	 *
	 *
	 */
	public interface LoadingAppSyncListener {
		void LoadingAppSyncSuccess(AppCacheBean bean);

		void LoadingAppSyncFail();
	}

	public void load(final Context context, final LoadingAppSyncListener cListener) {
		NetLoader.start().getILogin().sync(null,null,null).enqueue(new HttpResultCallback<AppCacheBean>() {
				@Override
				public void onResponse(Call<AppCacheBean> call, AppCacheBean bean) {
					// Because the save happens first, the listener can read the new data from the
					// file; the bean cached by Cache2.getSync is not replaced.
					Cache2.saveObject2SD(context, CacheKeyName.APP_SYNC, bean);
					ServerTimeStamp.setTimeDiff(bean.now);
					if(cListener != null){
						cListener.LoadingAppSyncSuccess(bean);
					}
				}

				@Override
				public void onFailure(String message) {
					if(cListener != null){
						cListener.LoadingAppSyncFail();
					}
				}

				@Override
				public void onTokenError() {
					if(cListener != null){
						cListener.LoadingAppSyncFail();
					}
				}
			});
	}
}
