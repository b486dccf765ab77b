/*
 * Lets the user pick WeChat Pay or Alipay, asks the server for an order and hands that order to
 * the chosen SDK. The choice lives in two fields, aliPaySelected and payType, which onClick always
 * updates together. submitOrder sends payType to the server and, when the reply comes, uses
 * aliPaySelected to pick a branch. The WeChat path sends a PayReq built from the order fields. The
 * Alipay path runs the SDK's pay call on a worker thread and posts the result string to payHandler
 * on the UI thread, which turns the status into a success dialog or a toast. Both paths save the
 * order id under "fordid" in the "UDID" preferences before paying.
 */
package com.sytalor.todaybusiness.vip.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.OrderFormBean;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.DeviceUtil;
import com.sytalor.todaybusiness.view.CustomDialogPersonalCertificate;
import com.sytalor.todaybusiness.wxapi.PayResult;
import com.sytalor.ui.LoadingDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import retrofit2.Call;

import java.util.List;

/**
 * 支付页面
 */
public class PayActivity extends SlideLeftRightBaseActivity {
	private LinearLayout backLayout;
	private RelativeLayout wxPayLayout;
	private RelativeLayout aliPayLayout;
	private ImageView wxCheckIcon;
	private ImageView aliCheckIcon;
	/**
	 * Starts as false, matching the initial payType "B", so WeChat stays selected until Alipay is
	 * tapped.
	 */
	private boolean aliPaySelected;

	private Button submitButton;
	private String orderId;
	/**
	 * Message code that the Alipay worker thread sends and payHandler checks.
	 */
	private static final int MSG_PAY_RESULT = 1;

	private IWXAPI wxApi;
	private LoadingDialog loadingDialog;
 
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private String payType;

	@Override
	public int getLayoutId() {
		return R.layout.activity_pay;
	}

	@Override
	public void initViews() {
		// The WeChat API object is created and registered here, before any click can reach
		// startWxPay.
		wxApi = WXAPIFactory.createWXAPI(this, null);
		loadingDialog = new LoadingDialog(this);
		wxApi.registerApp("YOUR_WX_APP_ID");
		prefs = getSharedPreferences("UDID", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		submitButton = (Button) findViewById(R.id.btn_tijiao);
		backLayout = (LinearLayout) findViewById(R.id.pay_imgview_back);
		wxPayLayout = (RelativeLayout) findViewById(R.id.rl_wx_pay);
		aliPayLayout = (RelativeLayout) findViewById(R.id.rl_zfb_pay);
		wxCheckIcon = (ImageView) findViewById(R.id.cb_wx_pay);
		// "B" goes with the WeChat choice and "A" with Alipay, as the onClick cases set them. It
		// starts as "B" to match aliPaySelected being false.
		payType = "B";
		aliCheckIcon = (ImageView) findViewById(R.id.cb_zfb_pay);

	}

	@Override
	public void initListeners() {
		backLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		wxPayLayout.setOnClickListener(this);
		aliPayLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_imgview_back:
			onBackPressed();
			break;
		// Each tap sets both selection fields and swaps the two check icons, so the icons show
		// what submitOrder will send.
		case R.id.rl_wx_pay:
			aliPaySelected = false;
			payType = "B";
			wxCheckIcon
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_select_money));
			aliCheckIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_select_nor));
			break;
		case R.id.rl_zfb_pay:
			aliPaySelected = true;
			payType = "A";
			wxCheckIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_select_nor));
			aliCheckIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_select_money));
			break;
		case R.id.btn_tijiao:
			submitOrder();
			break;
		}
	}

	private void submitOrder() {
		loadingDialog.show();
		Call<OrderFormBean> httpCall = NetLoader.start().getIPay()
				.createVipEEOrder("A", DeviceUtil.getDeviceId(this), payType);
		addToCallList(httpCall);
		httpCall.enqueue(new HttpResultCallback() {
			@Override
			public void onResponse(Call call, Object response) {
				handleResponse(call, (OrderFormBean) response);
			}

			// Reads aliPaySelected at the moment the reply arrives, not when the order was
			// requested.
			public void handleResponse(Call<OrderFormBean> call,
					OrderFormBean response) {
				loadingDialog.dismiss();
				if (aliPaySelected) {
					startAliPay(response);
				} else {
					// WeChat is launched only when its app is found; otherwise a toast is shown
					// and no order id is saved.
					if (isWeixinInstalled(PayActivity.this)) {
						startWxPay(response);
					} else {
						ToastUtils.show(PayActivity.this, "未安装微信客户端", 0);
					}
				}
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
	 * A null order gives an error toast. Otherwise the PayReq takes the prepay id, nonce,
	 * timestamp and sign from the server order, with fixed app, partner and package values.
	 */
	private void startWxPay(OrderFormBean response) {
		if (response != null) {
			PayReq pa = new PayReq();
			pa.appId = "YOUR_WX_APP_ID";
			pa.partnerId = "YOUR_WX_PARTNER_ID";
			pa.prepayId = response.getFtargetOrdId();
			// commit writes synchronously, so the order id is stored before the WeChat request
			// goes out.
			prefsEditor.putString("fordid", response.getFordId());
			prefsEditor.commit();

			pa.nonceStr = response.getFnonceStr();
			pa.timeStamp = response.getFtimestamp();
			pa.packageValue = "Sign=WXPay";
			pa.sign = response.getFsign();
			pa.extData = "app data";
			// A false result means the request could not be handed to WeChat; the payment outcome
			// itself is not handled in this class.
			boolean success = wxApi.sendReq(pa);
			if (!success) {
				ToastUtils.show(this, "微信支付失败", 0);
			}
		} else {
			ToastUtils.show(this, "获取订单中失败", 0);
		}
	}
   /**
    * Only the cancel button acts. It closes the dialog and returns to MyInformationActivity with
    * FLAG_ACTIVITY_CLEAR_TOP, which removes any activities above an existing instance of it in the
    * task.
    */
   private void showPaySuccessDialog(final Context context) {
		final CustomDialogPersonalCertificate dialog = new CustomDialogPersonalCertificate(
				context, "支付成功", R.drawable.icon_zfcgs, "取消");
		dialog.show();
		dialog.setClicklistener(new CustomDialogPersonalCertificate.ClickListenerInterface() {
			@Override
			public void doConfirm() {
 
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
				Intent intent = new Intent(PayActivity.this,
						MyInformationActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityWithAnim(intent);
			}
		});
	}

	public void startAliPay(final OrderFormBean orderForm) {
		// The order id is stored in the field and committed to preferences before the worker
		// thread starts.
		orderId = orderForm.getFordId();
		prefsEditor.putString("fordid", orderForm.getFordId());
		prefsEditor.commit();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread.
				// Its result goes back through payHandler because views and dialogs must be
				// touched on the UI thread.
				com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(
						PayActivity.this);
				String result = alipay.pay(orderForm.getFparams(), true);
				Message msg = new Message();
				msg.what = MSG_PAY_RESULT;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created without a Looper argument while the activity is being constructed, so it binds to
	 * the UI thread's Looper and handleMessage runs there.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAY_RESULT: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// Status "9000" shows the success dialog. "6001" and "8000" each get their own
				// toast, and any other value, including null, gets a generic failure toast.
				if (TextUtils.equals(resultStatus, "9000")) {
					showPaySuccessDialog(PayActivity.this);
				} else {
					if (TextUtils.equals(resultStatus, "6001")) {
						ToastUtils.show(PayActivity.this, "取消支付", 0);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.show(PayActivity.this, "支付结果确认中", 0);
					} else {
						ToastUtils.show(PayActivity.this, "支付失败", 0);
					}
				}
			}
			}
		}
	};

	/**
	 * 检测微信
	 */
	public boolean isWeixinInstalled(Context context) {
		// Scans every installed package for the WeChat package name. Returns false if the list is
		// null or no package matches.
		boolean isInstalled = false;
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		final List<PackageInfo> pinfo = packageManager
				.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
					isInstalled = true;
					break;
				}
			}
		}
		return isInstalled;
	}
}
