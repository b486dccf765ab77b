/*
 * Binds the fans list, where each row shows a user's avatar, name, optional company badge, and
 * either a followed marker or a follow button. Tapping follow sends a follow request through
 * NetLoader and registers the call with the base SessionAdapter via addPendingCall. On a response
 * it marks the user followed in memory, swaps the two layouts of the tapped row and saves the user
 * as a local contact. A LoadingDialog is shown for the whole request and dismissed on each
 * outcome, and token errors are passed to the base class handler.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.domain.EaseUser;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.global.SessionAdapter;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.ui.LoadingDialog;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

/**
 *粉丝列表 Adapter
 *
 */
public class FansAdapter extends SessionAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private LoadingDialog loadingDialog;

	private List<User> users = new ArrayList<User>();

	public FansAdapter(Activity context) {
		super(context);
		this.activity = context;
		inflater = LayoutInflater.from(context);
		// One dialog is shared by every follow request from this adapter.
		loadingDialog = new LoadingDialog(context);
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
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
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_fans_head);
			holder.authBadge = (ImageView) convertView.findViewById(R.id.iv_fans_renzhneg);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_fensi_name);
			holder.midText = (TextView) convertView.findViewById(R.id.tv_name_midd);
			holder.companyText = (TextView) convertView.findViewById(R.id.tv_fensi_company);
			holder.followedLayout = (RelativeLayout) convertView.findViewById(R.id.rl_fensi_yiguanzhu);
			holder.followLayout = (RelativeLayout) convertView.findViewById(R.id.rl_fensi_guanzhu);
			holder.nameLayout= (RelativeLayout) convertView.findViewById(R.id.re_name);
			convertView.setTag(holder);
		} else {
			// A reused row is blanked first, so the previous user's image and text do not show
			// while the new ones load.
			holder = (ViewHolder) convertView.getTag();
			holder.avatar.setImageBitmap(null);
			holder.authBadge.setImageBitmap(null);
			holder.nameText.setText("");
			holder.midText.setText("");
			holder.companyText.setText("");
		}

		// Both visibilities are reset on each bind because the branch below may have hidden
		// nameLayout or shown midText for the row's previous user.
		holder.nameLayout.setVisibility(View.VISIBLE);
		holder.midText.setVisibility(View.GONE);

		holder.authBadge.setTag(position);
		holder.avatar.setTag(position);
		holder.nameText.setTag(position);
		holder.midText.setTag(position);
		holder.companyText.setTag(position);

		final User user = users.get(position);
		user.getFuserId();

		loadAvatar(holder, user);
		// With a company name, the alias goes in nameText beside the company and badge. Without
		// one, the name layout is hidden and the alias shows in midText instead.
		if(user.getBusUserVipEEName()!=null){
			holder.companyText.setText(user.getBusUserVipEEName());
			// 企业认证图标 (set on every bind: a recycled row's badge was cleared above)
			holder.authBadge.setImageResource(R.drawable.icon_renzheng);
			holder.authBadge.setVisibility(View.VISIBLE);
			holder.nameText.setText(user.getFuserAlias());
		}else {
			holder.authBadge.setVisibility(View.GONE);
			holder.nameLayout.setVisibility(View.GONE);
			holder.midText.setVisibility(View.VISIBLE);
			holder.midText.setText(user.getFuserAlias());
		}

		// 关注按钮 1 显示已关注 2 显示关注按钮
		if ("Y".equals(user.getFfollow())) {
			holder.followLayout.setVisibility(View.GONE);
			holder.followedLayout.setVisibility(View.VISIBLE);
		} else {
			// The listener is set only for unfollowed users. In the followed case the follow
			// layout is hidden, so a listener left from an earlier bind cannot be tapped.
			holder.followLayout.setVisibility(View.VISIBLE);
			holder.followedLayout.setVisibility(View.GONE);
			// The holder is copied to a final local so the anonymous listener can capture it.
			final ViewHolder followHolder = holder;
			holder.followLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The layouts passed are those of the holder this row had when bound, and
					// followUser changes them directly on success.
					followUser(user, followHolder.followLayout, followHolder.followedLayout);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}

		return convertView;
	}

	private void followUser(final User targetUser, final RelativeLayout followLayout, final RelativeLayout followedLayout) {
		loadingDialog.show();
		Call<HttpResult> httpCall = NetLoader.start().getIUser().follow(targetUser.getFuserId());
		// The call is handed to the base class through addPendingCall before it is enqueued.
		addPendingCall(httpCall);
		httpCall.enqueue(new HttpResultCallback() {
			@Override
			public void onResponse(Call httpCall, Object o) {
				handleResult(httpCall, (HttpResult) o);
			}

			// The result body is not checked. Any onResponse counts as success: the buttons are
			// swapped, and the user is marked followed in the list and saved locally as followed.
			public void handleResult(Call<HttpResult> response, HttpResult result) {
				loadingDialog.dismiss();
				// Setting the flag to Y means the next bind of this user shows the followed marker
				// instead of the button.
				targetUser.setFfollow("Y");
				followLayout.setVisibility(View.GONE);
				followedLayout.setVisibility(View.VISIBLE);
				// The contact mirrors the user's id, alias, icon and enterprise fields, with
				// fmeFollow set to Y.
				EaseUser contact = new EaseUser(targetUser.getFuserId());
				contact.setNick(targetUser.getFuserAlias());
				contact.setAvatar(targetUser.getFuserIcon());
				contact.setFvipEE(targetUser.getFvipEE());
				contact.setBusUserVipEEName(targetUser.getBusUserVipEEName());
				contact.setFmeFollow("Y");
				new UserModel(activity).saveContact(contact);
			}

			@Override
			public void onTokenError() {
				loadingDialog.dismiss();
				FansAdapter.this.handleTokenError();
			}

			@Override
			public void onFailure(String error) {
				loadingDialog.dismiss();
				// The error text from the callback is shown as a short toast, and the row stays
				// unfollowed.
				ToastUtils.show(activity, error, Toast.LENGTH_SHORT);
			}
		});
	}

	private void loadAvatar(ViewHolder holder, User user) {
		ImageLoader.loadAvatar(user.getFuserIcon(), holder.avatar);
	}

	public final class ViewHolder {
		ImageView avatar;
		ImageView authBadge;
		TextView nameText;
		TextView companyText;
		TextView midText;
		RelativeLayout followLayout;
		RelativeLayout followedLayout;
		RelativeLayout nameLayout;
	}

}
