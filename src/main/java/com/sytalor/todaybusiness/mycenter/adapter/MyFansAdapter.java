/*
 * Shows the current user's fans as rows with an avatar, an alias, an optional company line and a
 * follow or followed toggle. Tapping the follow area calls follow, which shows the shared loading
 * dialog and sends a follow request through NetLoader. On success the row flips to followed, the
 * fan's bean is marked "Y", the list refreshes and the fan is saved as a contact through
 * UserModel. A token error exits via ActivityNavigator, and any other failure shows the error
 * text.
 */
package com.sytalor.todaybusiness.mycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.domain.EaseUser;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.MyFansBean;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;

import retrofit2.Call;
import com.sytalor.todaybusiness.mycenter.profile.MyCenterFragment;
import com.sytalor.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MyFansAdapter extends BaseAdapter {
	private List<MyFansBean> fans = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;
	private UserModel userModel;

	/**
	 * Builds the loading dialog and the UserModel before any row can be clicked, because follow
	 * and its callbacks use both later.
	 */
	public MyFansAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		loadingDialog = new LoadingDialog(context);
		userModel = new UserModel(context);
	}

	public List<MyFansBean> getFans() {
		return fans;
	}

	/**
	 * Replaces the backing list without refreshing, so callers must call notifyDataSetChanged. The
	 * list must be non-null, since getCount calls size on it.
	 */
	public void setFans(List<MyFansBean> fans) {
		this.fans = fans;
	}

	private MyCenterFragment fragment;
	public void setFragment(MyCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fans.size();
	}

	@Override
	public Object getItem(int position) {
		return fans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_fans, parent, false);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_fans_head);
			holder.ivVerified = (ImageView) convertView.findViewById(R.id.iv_fans_renzhneg);

			holder.tvNameMiddle = (TextView) convertView.findViewById(R.id.tv_name_midd);
			holder.rlName = (RelativeLayout)convertView.findViewById(R.id.re_name);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_fensi_name);
			holder.tvCompany = (TextView) convertView.findViewById(R.id.tv_fensi_company);
			holder.rlFollowed = (RelativeLayout) convertView.findViewById(R.id.rl_fensi_yiguanzhu);
			holder.rlFollow = (RelativeLayout) convertView.findViewById(R.id.rl_fensi_guanzhu);
			convertView.setTag(holder);
		} else {
			// A recycled row is wiped of images and text first, so the previous fan's avatar,
			// badge and names do not stay visible until the new values are set.
			holder = (ViewHolder) convertView.getTag();
			holder.ivHead.setImageBitmap(null);
			holder.ivVerified.setImageBitmap(null);

			holder.tvName.setText("");
			holder.tvNameMiddle.setText("");
			holder.tvCompany.setText("");
		}

		holder.ivVerified.setTag(position);
		holder.ivHead.setTag(position);
		holder.tvName.setTag(position);
		holder.tvNameMiddle.setTag(position);
		holder.tvCompany.setTag(position);

		final MyFansBean myFans = fans.get(position);
		bindAvatar(holder, myFans);
		// Any non-null company name, even an empty one, shows the verified badge, the name row
		// with the alias and the company text. A null company hides these and shows the alias
		// alone in tvNameMiddle.
		String company = myFans.getBusUserVipEEName();
		if(company!=null) {
			holder.tvCompany.setText(company);
			holder.ivVerified.setVisibility(View.VISIBLE);
			holder.rlName.setVisibility(View.VISIBLE);
			holder.tvNameMiddle.setVisibility(View.GONE);
			holder.tvName.setText(myFans.getFuserAlias());
		}else{
			holder.ivVerified.setVisibility(View.GONE);
			holder.rlName.setVisibility(View.GONE);
			holder.tvNameMiddle.setVisibility(View.VISIBLE);
			holder.tvNameMiddle.setText(myFans.getFuserAlias());
		}

		// Only the exact string "Y" counts as followed. Null or any other value shows the follow
		// button.
		if("Y".equals(myFans.getFfollow())){
			holder.rlFollow.setVisibility(View.GONE);
			holder.rlFollowed.setVisibility(View.VISIBLE);
		}else{
			holder.rlFollow.setVisibility(View.VISIBLE);
			holder.rlFollowed.setVisibility(View.GONE);
		}
		// The listener is attached again on every bind, so it captures this row's current fan.
		// Only rlFollow gets a listener here.
		final ViewHolder clickHolder = holder;
		holder.rlFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The follow call is bracketed by the trace engine's enter and exit calls for the
				// clicked view.
				NBSEventTraceEngine.onClickEventEnter(v, this);
				follow(myFans, clickHolder.rlFollow,clickHolder.rlFollowed);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		return convertView;
	}

	/**
	 * Sends the follow request for the fan's user id asynchronously. The dialog stays up until one
	 * of the three callbacks dismisses it.
	 */
	private void follow(final MyFansBean bean, final RelativeLayout followLayout, final RelativeLayout followedLayout) {
		loadingDialog.show();
		NetLoader.start().getIUser().follow(bean.getFuserId()).enqueue(new HttpResultCallback() {
			@Override
			public void onResponse(Call httpCall, Object o) {
				// The generic callback passes an Object, which is cast to HttpResult before the
				// success path runs.
				handleSuccess(httpCall, (HttpResult) o);
			}

			public void handleSuccess(Call<HttpResult> call, HttpResult response) {
				loadingDialog.dismiss();
				followLayout.setVisibility(View.GONE);
				followedLayout.setVisibility(View.VISIBLE);
				// Kept on the fan, so the row is drawn followed again; a row recycled
				// meanwhile for another fan is redrawn.
				bean.setFfollow("Y");
				notifyDataSetChanged();
				ToastUtils.show(context, context.getString(R.string.operation_succeeded), Toast.LENGTH_SHORT);
				// Builds a contact entry from the fan's bean with fmeFollow set to "Y", copying
				// the alias, icon, fvipEE and company name, and stores it through UserModel.
				EaseUser user = new EaseUser(bean.getFuserId());
				user.setFmeFollow("Y");
				user.setNick(bean.getFuserAlias());
				user.setAvatar(bean.getFuserIcon());
				user.setFvipEE(bean.getFvipEE());
				user.setBusUserVipEEName(bean.getBusUserVipEEName());
				userModel.saveContact(user);
			}

			@Override
			public void onTokenError() {
				loadingDialog.dismiss();
				forceLogout();
			}

			@Override
			public void onFailure(String errorMsg) {
				loadingDialog.dismiss();
				showToast(errorMsg);
			}
		});
	}

	private void bindAvatar(ViewHolder holder, MyFansBean bean) {
		ImageLoader.loadAvatar(bean.getFuserIcon(), holder.ivHead);
	}

	private LoadingDialog loadingDialog;

	/**
	 * Leaves the app through ActivityNavigator, then shows the forced-logout message using the
	 * same context.
	 */
	protected void forceLogout() {
		ActivityNavigator.exitApp(context);
		ToastUtils.show(context, context.getString(R.string.force_logout), Toast.LENGTH_SHORT);
	}


	protected void showToast(String string) {
		ToastUtils.show(context, string, Toast.LENGTH_SHORT);
	}

	public final class ViewHolder {
		ImageView ivHead;
		ImageView ivVerified;
		TextView tvName;
		TextView tvCompany;
		TextView tvNameMiddle;
		RelativeLayout rlFollow;
		RelativeLayout rlFollowed;
		RelativeLayout rlName;
	}

}
