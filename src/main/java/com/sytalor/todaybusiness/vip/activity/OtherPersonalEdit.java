/*
 * Shows another user's profile read-only. initData takes a User passed in the intent under
 * "otherUser"; when none is present, it fetches one by the "userid" extra while a loading dialog
 * is shown. Both paths end in showUserInfo, which fills the views. showUserInfo also stores the
 * avatar URL and the company id in fields, and the avatar and company click handlers read those
 * fields later, so those taps do nothing useful until user data has arrived.
 */
package com.sytalor.todaybusiness.vip.activity;

import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.detailed.activity.BigMapActivity;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.mycenter.activity.OtherGongSiXaingqingActivity;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.ui.LoadingDialog;

import retrofit2.Call;

public class OtherPersonalEdit extends SlideLeftRightBaseActivity {
	private LinearLayout backLayout;
	private ImageView headIcon;
	private TextView nicknameText;
	private TextView idText;
	private TextView regionText;
	private TextView introText;
	/**
	 * Avatar URL of the last displayed user. It stays null until showUserInfo runs, which keeps
	 * the avatar tap inert.
	 */
	private String iconUrl;
	/**
	 * Company id taken from getBusUserVipEE and sent to the company detail screen under the key
	 * "busUserVipEE".
	 */
	private String companyId;
	private LoadingDialog loadingDialog;
	private RelativeLayout companyLayout;
	private TextView companyNameText;

	private TextView nameText;
	private TextView tipNameText;
	private ImageView certIcon;
	private ImageView arrowIcon;
	private RelativeLayout introLayout;

	@Override
	public int getLayoutId() {
		return R.layout.other_personal_edit;
	}

	@Override
	public void initViews() {
		loadingDialog = new LoadingDialog(this);
		headIcon = (ImageView) findViewById(R.id.iv_small_head);
		backLayout = (LinearLayout) findViewById(R.id.ll_profile_back);
		nicknameText = (TextView) findViewById(R.id.tv_nicheng);
		idText = (TextView) findViewById(R.id.tv_id);
		regionText = (TextView) findViewById(R.id.tv_diqu);
		introText = (TextView) findViewById(R.id.tv_jianjie);
		introLayout = (RelativeLayout) findViewById(R.id.rl_jianjie);
		companyLayout = (RelativeLayout) findViewById(R.id.rl_company_name);
		introText.setMovementMethod(ScrollingMovementMethod.getInstance());
		companyNameText = (TextView) findViewById(R.id.tv_companyName);
		nameText = (TextView) findViewById(R.id.tv_name);
		tipNameText = (TextView) findViewById(R.id.tv_tipname);
		certIcon = (ImageView) findViewById(R.id.iv_renzhneg2);
		arrowIcon = (ImageView) findViewById(R.id.iv_qiye_rightarrow);
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	public void initListeners() {
		backLayout.setOnClickListener(this);
		// Opens the enlarged image screen only once an avatar URL is known, passing the extras
		// number=0, numbers=1 and the URL.
		headIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (iconUrl != null) {
					Intent intent2 = new Intent(OtherPersonalEdit.this,
							BigMapActivity.class);
					intent2.putExtra("number", 0);
					intent2.putExtra("numbers", 1);
					intent2.putExtra("url", iconUrl);
					startActivity(intent2);
				}
			}
		});
	}

	@Override
	public void initData() {

		Intent intent1 = getIntent();
		User otherUser = (User) intent1.getSerializableExtra("otherUser");
		String userId = intent1.getStringExtra("userid");
		// A passed-in User skips the network request. The userid extra is used only when otherUser
		// is absent, and it may itself be null.
		if (otherUser != null) {
			showUserInfo(otherUser);
		} else {
			loadUserData(userId);
		}
	}

	/**
	 * Fetches the user asynchronously. Each callback branch dismisses the loading dialog before
	 * handing off, so the dialog does not stay open after a reply, a token error or a failure.
	 */
	private void loadUserData(String userId) {
		loadingDialog.show();
		Call<User> httpCall = NetLoader.start().getIUser()
				.getUserData(userId);
		// Registers the call with the base activity's call list.
		addToCallList(httpCall);
		httpCall.enqueue(new HttpResultCallback() {
			@Override
			public void onResponse(Call call, Object response) {
				// The generic callback delivers an Object, which is cast to User here; a null body
				// reaches showUserInfo and produces the error toast.
				handleResponse(call, (User) response);
			}

			public void handleResponse(Call<User> call, User response) {
				loadingDialog.dismiss();
				showUserInfo(response);
			}

			@Override
			public void onTokenError() {
				loadingDialog.dismiss();
				onTokenErrorProcess();
			}

			@Override
			public void onFailure(String failureInfo) {
				loadingDialog.dismiss();
				onFailErrorProcess(failureInfo);
			}
		});
	}

	/**
	 * A null user shows an error toast and leaves every view as it was.
	 */
	private void showUserInfo(User user) {
		if (user != null) {
			companyId = user.getBusUserVipEE();

			// This local shadows the field; the next line copies it into the field so the avatar
			// click handler can use it.
			String iconUrl = user.getFuserIcon();
			this.iconUrl = iconUrl;
			String userId = user.getFuserId();
			String alias = user.getFuserAlias();
			String region = user.getBusRegionName();
			String jieshao = user.getFprofile();
			String vipName = user.getBusUserVipName();
			String company = user.getBusUserVipEEName();
			String vip = user.getFvip();
			String vipEE = user.getFvipEE();

			// The certification label shows the VIP name only when fvip is exactly "Y"; null or
			// any other value gets the fixed unverified text.
			if (vip != null && vip.equals("Y")) {
				tipNameText.setText(vipName);
			} else {
				tipNameText.setText("未认证");
			}
			
			// The company row becomes clickable only when a company name exists. Without one, no
			// listener is set here, the arrow is hidden and nameText is shown instead.
			if (company != null) {
				companyLayout.setOnClickListener(this);
				certIcon.setImageResource(R.drawable.icon_renzheng);
				arrowIcon.setVisibility(View.VISIBLE);
				companyNameText.setText(company);
				nameText.setVisibility(View.GONE);
			} else {
				certIcon.setImageResource(R.drawable.icon_renzheng2);
				arrowIcon.setVisibility(View.GONE);
				companyNameText.setText("");
				nameText.setVisibility(View.VISIBLE);
			}

			// A missing avatar URL falls back to the app icon.
			if (iconUrl == null) {
				headIcon.setImageResource(R.drawable.app_icon);
			} else {
				ImageLoader.loadAvatar(iconUrl, headIcon);
			}

			// A null alias, id or region leaves whatever text the layout already holds.
			if (alias != null) {
				nicknameText.setText(alias);
			}

			if (userId != null) {
				idText.setText(userId);
			}

			if (region != null) {
				regionText.setText(region);
			}

			// With no profile text, the whole intro row is hidden rather than shown empty.
			if (jieshao != null) {
				introText.setText(jieshao);
			} else {
				introLayout.setVisibility(View.GONE);
			}

		} else {
			ToastUtils.show(this, "服务器错误,请稍后再试", Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_profile_back:
			onBackPressed();
			break;
		// Reached only after showUserInfo gave the company row a listener; it forwards the stored
		// companyId.
		case R.id.rl_company_name:
			Intent intent = new Intent(OtherPersonalEdit.this,OtherGongSiXaingqingActivity.class);
			intent.putExtra("busUserVipEE", companyId);
			startActivityWithAnim(intent);
		default:
			break;
		}
	}
}
