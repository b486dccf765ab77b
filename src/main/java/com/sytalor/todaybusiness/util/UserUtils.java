/*
 * Fetches user data from the server to fill views, and saves the followed-user list locally. Each
 * view method enqueues a getUserData request whose callback updates the given views on success and
 * shows a toast for missing data or a failed request. On a token error the callback shows a toast
 * and exits the app through ActivityNavigator. syncFollowList turns the followed users into
 * EaseUser records for UserModel and reports the outcome to an optional pull-to-refresh layout;
 * getEaseUser and copyToClipboard work locally without a request.
 */
package com.sytalor.todaybusiness.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ConcernedUserBean;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.view.PullToRefreshLayout;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

public class UserUtils {
	/**
	 * 通过EaseUI的getUserProfileProvider获取用户，没有provider时返回null
	 */
	public static EaseUser getEaseUser(String username){
		EaseUser user = null;
		//如果从EaseUI获取到用户，则返回
		if(EaseUI.getInstance().getUserProfileProvider() != null){
			user = EaseUI.getInstance().getUserProfileProvider().getUser(username);
		}

		return user;
	}

	/**
	 * 加载用户头像和名称
	 */
	public static void loadUserAvatarAndName(Context context, String userId, ImageView avatarView, TextView nameView){
		// The request runs asynchronously; the views are touched only inside the callback, so they
		// may change after this method has returned.
		NetLoader.start().getIUser().getUserData(userId).enqueue(new HttpResultCallback<User>() {
			/**
			 * 发起的网络请求成功后接收的回调
			 *
			 * @param call
			 * @param user 用户实体数据
			 */
			@Override
			public void onResponse(Call call, User user) {
				// Passes straight to handleUser, which holds all of the success-path logic.
				handleUser(call, user);
			}

			/**
			 * 处理请求到的用户数据
			 * @param call
			 * @param user
			 */
			public void handleUser(Call<User> call, User user){
				// No user or an empty user id counts as bad data, so a toast is shown and the views
				// are left unchanged.
				if(user == null || TextUtils.isEmpty(user.getFuserId())){
					ToastUtils.show(context, "解析数据异常", Toast.LENGTH_SHORT);
				}else{
					//显示用户名称和头像
					nameView.setText(user.getFuserAlias());
					ImageLoader.loadAvatar(user.getFuserIcon(), avatarView);
				}
			}

			@Override
			public void onTokenError() {
				ToastUtils.show(context, "账号在别处登录，请重新登录", Toast.LENGTH_SHORT);
				ActivityNavigator.exitApp(context);
			}

			@Override
			public void onFailure(String message) {
				ToastUtils.show(context, message, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 显示已认证徽章
	 */
	public static void showVerifiedBadge(Context context, String userId, ImageView imageView){
		// The badge drawable is resolved before the request, so the callback only has to attach
		// it.
		Drawable drawable = context.getResources().getDrawable(R.drawable.icon_renzheng);
		NetLoader.start().getIUser().getUserData(userId).enqueue(new HttpResultCallback<User>() {
			/**
			 * 发起的网络请求成功后接收的回调
			 *
			 * @param call
			 * @param user 用户实体数据
			 */
			@Override
			public void onResponse(Call call, User user) {
				handleUser(call, user);
			}

			/**
			 * 处理需要加载的用户信息
			 * @param call
			 * @param user
			 */
			public void handleUser(Call<User> call, User user){
				if(user == null){
					ToastUtils.show(context, "解析数据异常", Toast.LENGTH_SHORT);
				}else{
					// The badge shows only for a user with a non-null vip name; otherwise the
					// view's visibility is left as it was.
					if(user.getBusUserVipEEName() != null){
						imageView.setVisibility(View.VISIBLE);
						imageView.setBackground(drawable);
					}
				}
			}

			@Override
			public void onTokenError() {
				ToastUtils.show(context, "账号在别处登录，请重新登录", Toast.LENGTH_SHORT);
				ActivityNavigator.exitApp(context);
			}

			@Override
			public void onFailure(String message) {
				ToastUtils.show(context, message, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 显示用户昵称
	 */
	public static void showUserAlias(Context context, String userId, TextView aliasView){
		// A null view skips the request entirely.
		if(aliasView != null){
			NetLoader.start().getIUser().getUserData(userId).enqueue(new HttpResultCallback<User>() {
				/**
				 * 发起的网络请求成功后接收的回调
				 *
				 * @param call
				 * @param user 用户实体数据
				 */
				@Override
				public void onResponse(Call call, User user) {
					handleUser(call, user);
				}

				/**
				 * 处理需要加载的用户信息
				 * @param call
				 * @param user
				 */
				public void handleUser(Call<User> call, User user){
					// Unlike loadUserAvatarAndName, a user with an empty id is accepted here; only
					// a null user counts as bad data.
					if(user == null){
						ToastUtils.show(context, "解析数据异常", Toast.LENGTH_SHORT);
					}else{
						aliasView.setText(user.getFuserAlias());
					}
				}

				@Override
				public void onTokenError() {
					ToastUtils.show(context, "账号在别处登录，请重新登录", Toast.LENGTH_SHORT);
					ActivityNavigator.exitApp(context);
				}

				@Override
				public void onFailure(String message) {
					ToastUtils.show(context, message, Toast.LENGTH_SHORT);
				}
			});
		}
	}

	/**
	 * 同步getMeFollow()从网络上下载的联系人用户数据
	 */
	public static void syncFollowList(Context context, UserModel model, PullToRefreshLayout layout) {
		NetLoader.start().getIUser().getMeFollow().enqueue(new HttpResultCallback<ArrayList<ConcernedUserBean>>() {
			/**
			 * 发起的网络请求成功后接收的回调
			 *
			 * @param call
			 * @param concernedUserBeanList 关注的用户数据列表
			 */
			@Override
			public void onResponse(Call<ArrayList<ConcernedUserBean>> call, ArrayList<ConcernedUserBean> concernedUserBeanList) {
				handleFollowList(call, concernedUserBeanList);
			}

			/**
			 * 处理将要保存的联系人数据列表
			 * @param call
			 * @param concernedUserBeanList 关注用户数据列表
			 */
			public void handleFollowList(Call<ArrayList<ConcernedUserBean>> call, ArrayList<ConcernedUserBean> concernedUserBeanList){
				// The layout gets SUCCEED on success and FAIL on token error or failure. It is finished
				// before the list is handled.
				if(layout != null){
					layout.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
				// With no list or an empty one, saveContactList is not called.
				if(concernedUserBeanList != null && !concernedUserBeanList.isEmpty()){
					// 准备保存联系人列表到App本地数据库
					List<EaseUser> contactList = new ArrayList<>();
					EaseUser easeUser = null;

					// Each followed user becomes an EaseUser with the same id, alias, icon and VIP
					// fields, with "Y" set through setFmeFollow.
					for (ConcernedUserBean concernedUserBean : concernedUserBeanList) {
						easeUser = new EaseUser(concernedUserBean.getFuserId());
						easeUser.setNick(concernedUserBean.getFuserAlias());
						easeUser.setAvatar(concernedUserBean.getFuserIcon());
						easeUser.setFvipEE(concernedUserBean.getFvipEE());
						easeUser.setBusUserVipEEName(concernedUserBean.getBusUserVipEEName());
						easeUser.setFmeFollow("Y");

						contactList.add(easeUser);
					}

					//保存联系人列表到App本地数据库
					model.saveContactList(contactList);
				}
			}

			@Override
			public void onTokenError() {
				// Token errors and failures end the refresh with FAIL before the toast, so with a
				// layout given, every outcome finishes the refresh.
				if(layout != null){
					layout.refreshFinish(PullToRefreshLayout.FAIL);
				}
				ToastUtils.show(context, "账号在别处登录，请重新登录", Toast.LENGTH_SHORT);
				ActivityNavigator.exitApp(context);
			}

			@Override
			public void onFailure(String message) {
				if(layout != null){
					layout.refreshFinish(PullToRefreshLayout.FAIL);
				}
				ToastUtils.show(context, message, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 将内容复制到剪贴板
	 */
	public static void copyToClipboard(String string, Context context){
		// Uses android.text.ClipboardManager to store plain text, with leading and trailing
		// whitespace trimmed first.
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(string.trim());
	}
}
