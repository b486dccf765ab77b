/*
 * Collects a name, an 18-character ID number and photos of both sides of an ID card, then sends
 * them to NetLoader as a new or updated VIP application. initViews reads the current user id and,
 * keyed by it, the card image paths saved earlier in the "UDID" preferences. initData then either
 * leaves the form empty or fills it from a UserVipDataBean passed in the intent, possibly
 * switching to a read-only audit view. Tapping a card image opens a camera/album sheet, and
 * onActivityResult updates that side's path, source flag and "set" flag. On submit, validateInput
 * must run first because it fills realName, idNumber and inputValid, which the sending step reads.
 */
package com.sytalor.todaybusiness.vip.activity;

import retrofit2.Call;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.UserVipDataBean;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.common.utils.TextLimitWatcher;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.util.ImageBlurUtils;
import com.sytalor.ui.LoadingDialog;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.mycenter.activity.AboutUsActivity;
import com.sytalor.todaybusiness.view.AvatarActionSheetDialog;
import com.sytalor.todaybusiness.view.CustomDialogPersonalCertificate;
import com.sytalor.todaybusiness.view.MyRelativeLayout;

import java.io.File;

/**
 * 用户VIP认证页面
 *
 */
@NBSInstrumented
public class UserRenzhengMessageActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface{

	private TextView titleText;
	private Context context;
	private LinearLayout particleLayout;
	private RelativeLayout userSelectLayout;
	private MyRelativeLayout centerLayout;
	private RelativeLayout hiddenLayout;
	private LinearLayout ruleLayout;
	private TextView phoneText;
	private TextView ruleText;
	private TextView descriptionText;
	private SharedPreferences preferences;
	private ImageView frontImageView;
	private ImageView backImageView;

	private EditText nameEdit;
	private EditText numberEdit;
	private CheckBox agreeCheckBox;

	private Button submitButton;
	private LinearLayout backLayout;
	// 拍照上传相关的变量
	private final static int REQUEST_BACK_CAMERA = 100;
	private final static int REQUEST_FRONT_CAMERA = 1010;
	private final static int REQUEST_BACK_ALBUM = 200;
	private final static int REQUEST_FRONT_ALBUM = 2010;
	/**
	 * The raw bitmaps hold the loaded card image, while the display bitmaps below hold the blurred
	 * copy actually shown; once a display bitmap exists it is reused rather than blurred again.
	 */
	private Bitmap frontImageBitmap;
	private Bitmap backImageBitmap;
	private Bitmap frontDisplayBitmap;
	private Bitmap backDisplayBitmap;
	/**
	 * Chooses between submitNewApplication and submitUpdateApplication when the submit button is
	 * tapped.
	 */
	private boolean isNewApplication = true;
	private String frontCardPath;
	private String backCardPath;
	/**
	 * True when the side came from the camera and false when it came from the album; stored under
	 * currentUserId + "ZM" / "FM".
	 */
	private boolean frontFromLocal;
	private boolean backFromLocal;
	/**
	 * Path the camera is told to write to; onActivityResult reads it back because camera results
	 * are located by this path, not by the returned intent.
	 */
	private String tempImagePath;
	private LoadingDialog loadingDialog;
	private String currentUserId;
	private Bitmap frontBitmapCache;
	private Bitmap backBitmapCache;
	private String realName;
	private String userVipId;
	private String idNumber;
	/**
	 * Written only by validateInput and read right after it in onClick.
	 */
	private boolean inputValid;
	/**
	 * These flags are the image checks validateInput enforces; the show*Image methods and
	 * onActivityResult keep them in step with the path fields.
	 */
	private boolean backImageSet = false;
	private boolean frontImageSet = false;
	/**
	 * Full ID number from the bean, used to recognise when the masked text in the field was left
	 * unchanged.
	 */
	private String storedIdNumber;

	@Override
	public int getLayoutId() {
		return R.layout.renzheng_user_activity;
	}

	@Override
	public void initViews() {
		context = this;
		loadingDialog = new LoadingDialog(this);
		preferences = getSharedPreferences("UDID", Context.MODE_PRIVATE);
		currentUserId = preferences.getString("curUserId", "");
		frontCardPath = preferences.getString(currentUserId + "cardZM", "");
		backCardPath = preferences.getString(currentUserId + "cardFM", "");
		centerLayout = (MyRelativeLayout) findViewById(R.id.ll_center);
		hiddenLayout = (RelativeLayout) findViewById(R.id.ll_yincahng);
		backLayout = (LinearLayout) findViewById(R.id.ll_ren_message);
		userSelectLayout = (RelativeLayout) findViewById(R.id.rl_xuanze_user);
		frontImageView = (ImageView) findViewById(R.id.iv_zhengmian);
		backImageView = (ImageView) findViewById(R.id.iv_fanmian);
		titleText = (TextView) findViewById(R.id.tv_title_userVip);
		submitButton = (Button) findViewById(R.id.btn_shenqing);
		nameEdit = (EditText) findViewById(R.id.et_name);
		numberEdit = (EditText) findViewById(R.id.et_num);
		descriptionText = (TextView) findViewById(R.id.tv_shuoming);
		phoneText = (TextView) findViewById(R.id.tv_vip_phone);
		ruleText = (TextView) findViewById(R.id.tv_guize_uservip);
		particleLayout = (LinearLayout) findViewById(R.id.ll_lizi);
		ruleLayout = (LinearLayout) findViewById(R.id.guize_user);
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_xuanze_user);
		// The checkbox ignores direct taps; the surrounding row toggles it in onClick, so the
		// whole row acts as the switch.
		agreeCheckBox.setClickable(false);
	}

	@Override
	public void initListeners() {
		ruleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ruleText.getPaint().setAntiAlias(true);
		backLayout.setOnClickListener(this);
		frontImageView.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		ruleLayout.setOnClickListener(this);
		userSelectLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		loadUserInfo();
	}

	/**
	 * With no bean the page is a fresh application with editable fields. With a bean it restores
	 * saved images and fields and becomes an update. A del value of "E" then locks the page into
	 * the audit view.
	 */
	private void loadUserInfo() {
		UserVipDataBean bean = (UserVipDataBean) getIntent()
				.getSerializableExtra("userbean");
		if(bean == null){
			isNewApplication = true;
			addInputWatchers();
		}else{
			// Each show method falls back to the upload placeholder and marks its side unset when
			// the saved path is empty.
			showBackImage(backCardPath);
			showFrontImage(frontCardPath);
			nameEdit.setText(bean.getFrealName());
			// Only the first 10 characters are shown, followed by eight asterisks; for an
			// 18-character number the masked text is also 18 characters, so it still passes the
			// length check in validateInput.
			String temp =  bean.getFidCardNo().substring(0,10);
			numberEdit.setText(temp+"********");
			storedIdNumber = bean.getFidCardNo();
			userVipId = bean.getFuserVipId() + "";
			isNewApplication = false;
			backFromLocal = preferences.getBoolean(currentUserId + "FM",false);
			frontFromLocal = preferences.getBoolean(currentUserId + "ZM",false);
			String del = bean.getFdel();
			String status = bean.getFstatus();
			// In the audit branch no input watchers are attached; otherwise the restored form
			// stays editable.
			if("E".equals(del)){
				showAuditState(status);
			}else{
				addInputWatchers();
			}
		}
	}
	
	/**
	 * Status "A" shows a title plus a 24-hour notice, and "B" shows a different title and clears
	 * the description. Any other status keeps the current texts but still gets the hiding below.
	 */
	private void showAuditState(String status){
		if("A".equals(status)) {
			titleText.setText("正在审核");
			descriptionText.setText("个人认证将在24小时内完成,请耐心等待.");
		}
		if("B".equals(status))	{
			titleText.setText("已认证");
			descriptionText.setText("");
		}
		submitButton.setVisibility(View.GONE);
		hiddenLayout.setVisibility(View.GONE);
		particleLayout.setVisibility(View.GONE);
		phoneText.setVisibility(View.VISIBLE);
		// The flag is set directly on the custom layout, which reads it itself.
		centerLayout.change = true;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Intent intent = null;

		switch (v.getId()) {
		case R.id.rl_xuanze_user:
			// Toggles the non-clickable checkbox whenever the surrounding row is tapped.
			if(agreeCheckBox.isChecked())
				agreeCheckBox.setChecked(false);
			else
				agreeCheckBox.setChecked(true);
            break;
		case R.id.guize_user:
			intent = new Intent(this, AboutUsActivity.class);
			intent.putExtra(AboutUsActivity.EXTRA_MODE, AboutUsActivity.MODE_CERT);
			startActivityWithAnim(intent);
			break;
		case R.id.iv_zhengmian:
		case R.id.iv_fanmian:
			// Both images share one sheet; the tapped view v decides which request code is used.
			// The fallback values -2 and -1 apply only if v were neither image.
			new AvatarActionSheetDialog(this).builder().setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("拍照", AvatarActionSheetDialog.SheetItemColor.Hei, new AvatarActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							int flag = -2;
							if (R.id.iv_fanmian == v.getId())// 点击了背面上传按钮
							{
								flag = REQUEST_BACK_CAMERA;
							} else if (R.id.iv_zhengmian == v.getId())// 点击了正面上传按钮
							{
								flag = REQUEST_FRONT_CAMERA;
							}
							startCardCamera(flag);
						}
					}).addSheetItem("相册", AvatarActionSheetDialog.SheetItemColor.Hei, new AvatarActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							int flag = -1;
							if(R.id.iv_fanmian == v.getId())// 点击了背面上传按钮
							{
								flag = REQUEST_BACK_ALBUM;
							}else if(R.id.iv_zhengmian == v.getId())// 点击了正面上传按钮
							{
								flag = REQUEST_FRONT_ALBUM;
							}
							// RESULT_OK就是-1
							startActivityForResultWithAnim(intent,flag);
						}
					})
					.show();
			break;
		case R.id.ll_ren_message:
			onBackPressed();
			break;
		case R.id.btn_shenqing:
			// Must run before the inputValid check, since it recomputes that flag and the
			// realName/idNumber fields from the current input.
			validateInput();
			if(inputValid) {
				// Paths and source flags are saved before the upload starts, so reopening the page
				// restores the chosen images even if the request later fails.
				preferences.edit().putString(currentUserId + "cardZM",frontCardPath).commit();
				preferences.edit().putString(currentUserId + "cardFM", backCardPath).commit();
				preferences.edit().putBoolean(currentUserId + "ZM", frontFromLocal).commit();
				preferences.edit().putBoolean(currentUserId + "FM", backFromLocal).commit();
				// Each side is re-decoded from its URI and written to a temporary file, which
				// becomes the upload part.
				File fidCardZMFile = getCardFile(frontCardPath);
				File fidCardFMFile = getCardFile(backCardPath);
				// userVipId is only set when an existing application was passed in the intent. A
				// masked number sends the stored one.
				if (!isNewApplication) {
					// Example: with storedIdNumber "123456789012345678", the field shows
					// "1234567890********". If the user leaves it untouched, the full stored
					// number is sent; any edited value is sent as typed.
					submitUpdateApplication(realName, idNumber.equals(storedIdNumber.substring(0, 10) + "********")
							? storedIdNumber : idNumber, fidCardZMFile, fidCardFMFile, userVipId);
				} else {
					submitNewApplication( fidCardZMFile, fidCardFMFile);
				}
			}
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void addInputWatchers() {
		// The name watcher gets 6 and the number watcher 19. validateInput separately requires
		// exactly 18 characters for the number.
		TextLimitWatcher nameWatcher = new TextLimitWatcher(null, 6, this);
		TextLimitWatcher numberWatcher = new TextLimitWatcher(null, 19, this);
		nameEdit.addTextChangedListener(nameWatcher);
		numberEdit.addTextChangedListener(numberWatcher);
	}

	/**
	 * Builds a unique target path from the cache file's path, "cert", the current time in
	 * milliseconds and a fixed suffix, then keeps it in tempImagePath for onActivityResult.
	 */
	private void startCardCamera(int requestCode) {
		tempImagePath = "";
		File file = Cache2.newCacheFile(this);
		String imagePath = file.getAbsolutePath();
		tempImagePath = imagePath + "cert"
				+ System.currentTimeMillis() + "shangjiimage.img";
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		ActivityNavigator.startCameraForResult(this,
				intentFromCapture, requestCode, tempImagePath);
	}

	/**
	 * Decodes the image behind the URI with a sample argument of 4, converts it to bytes and saves
	 * them to a temporary file named from "fidCard".
	 */
	private File getCardFile(String cardPath) {
		Bitmap bitmap = CommonUtils.decodeSampledBitmap(null, null, this,
				Uri.parse(cardPath), 4, false);
		byte[] bytes = CommonUtils.bitmapToByteArray(bitmap);
		File file = CommonUtils.saveBytesToTempFile(bytes, "fidCard");
		return file;
	}

	/**
	 * Checks run in a fixed order, and only the first failing one shows its toast and clears
	 * inputValid. A fully valid form leaves inputValid true.
	 */
	private void validateInput() {
		inputValid = true;
		realName = nameEdit.getText().toString();
		idNumber = numberEdit.getText().toString();
		boolean agree = agreeCheckBox.isChecked();
		if(realName.isEmpty()) {
			ToastUtils.show(this,"姓名不能为空", Toast.LENGTH_SHORT);
			inputValid = false;
		} else if(CommonUtils.containsEmoji(realName)){
			ToastUtils.show(this, R.string.error_emoji, Toast.LENGTH_SHORT);
			inputValid = false;
		} else if (idNumber.length() == 0) {
			ToastUtils.show(this,"身份证号码不能为空", Toast.LENGTH_SHORT);
			inputValid = false;
		} else if (idNumber.length() != 18) {
			ToastUtils.show(this,"身份证号码格式不正确", Toast.LENGTH_SHORT);
			inputValid = false;
		} else if(!frontImageSet){
			ToastUtils.show(this,"请传正面图片", Toast.LENGTH_SHORT);
			inputValid = false;
		} else if(!backImageSet){
			ToastUtils.show(this,"请传反面图片", Toast.LENGTH_SHORT);
			inputValid = false;
		} else if (!agree) {
			ToastUtils.show(this, R.string.not_agree_certification_criterion,
					Toast.LENGTH_SHORT);
			inputValid = false;
		}
	}

	/**
	 * Uses the realName and idNumber fields set by validateInput. On success the page switches to
	 * the "A" audit view, and isNewApplication becomes false so a later submit would send an
	 * update.
	 */
	private void submitNewApplication(File frontFile,
			File backFile) {
		loadingDialog.show();
		NetLoader.start()
				.createUserVip(realName, idNumber,
						frontFile, backFile)
				.enqueue(new HttpResultCallback() {
					@Override
					public void onResponse(Call call, Object result) {
						handleSuccess(call, (HttpResult) result);
					}

					// onResponse forwards here; failure and token-error paths also dismiss the
					// loading dialog before handing off to the base class handlers.
					public void handleSuccess(Call<HttpResult> call,
							HttpResult result) {
						loadingDialog.dismiss();
						isNewApplication = false;
						showAuditState("A");
						showSuccessDialog(context);
					}

					@Override
					public void onFailure(String errorMessage) {
						loadingDialog.dismiss();
						onFailErrorProcess(errorMessage);
					}

					@Override
					public void onTokenError() {
						loadingDialog.dismiss();
						onTokenErrorProcess();
					}
				});
	}

	/**
	 * The parameters shadow the fields of the same name, so the ID value passed in may be the
	 * stored full number rather than the typed text.
	 */
	private void submitUpdateApplication(String realName, String idNumber,
			File frontFile, File backFile, String userVipId) {
		loadingDialog.show();
		NetLoader
				.start()
				.updateUserVip(realName, idNumber, frontFile, backFile, userVipId)
				.enqueue(new HttpResultCallback() {
					@Override
					public void onResponse(Call call, Object result) {
						handleSuccess(call, (HttpResult) result);
					}

					// Unlike the create path, isNewApplication is already false here, so only the
					// audit view and success dialog are shown.
					public void handleSuccess(Call<HttpResult> call,
							HttpResult result) {
						loadingDialog.dismiss();
						showAuditState("A");
						showSuccessDialog(context);
					}

					@Override
					public void onFailure(String errorMessage) {
						loadingDialog.dismiss();
						onFailErrorProcess(errorMessage);
					}

					@Override
					public void onTokenError() {
						loadingDialog.dismiss();
						onTokenErrorProcess();
					}
				});
	}

	/**
	 * A non-empty path marks the front as set straight away, before any asynchronous load
	 * finishes. An already loaded bitmap is reused; otherwise ImageLoader fetches it and caches it
	 * in frontImageBitmap.
	 */
	private void showFrontImage(String cardZMPath) {
		if (!(cardZMPath == null || cardZMPath.isEmpty())) {
			if (frontImageBitmap != null
					&& !frontImageBitmap.isRecycled()) {
				showFrontBitmap(frontImageBitmap);
			} else {
				ImageLoader.loadLocalImage(cardZMPath, frontImageView,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// When loading yields nothing, the previously held bitmap is
								// passed on instead.
								if (loadedImage != null) {
									frontImageBitmap = loadedImage;
									showFrontBitmap(frontImageBitmap);
								} else {
									showFrontBitmap(frontImageBitmap);
								}
							}
						});
			}
			frontImageSet = true;
		}else{
			frontImageSet = false;
			frontImageView.setImageResource(R.drawable.icon_upload);
		}
	}

	/**
	 * Mirrors showFrontImage for the back side, using backImageBitmap and backImageSet.
	 */
	private void showBackImage(String cardFMPath) {
		if (!(cardFMPath == null || cardFMPath.isEmpty())) {
			if (backImageBitmap != null
					&& !backImageBitmap.isRecycled()) {
				showBackBitmap(backImageBitmap);
			} else {
				ImageLoader.loadLocalImage(cardFMPath, backImageView,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									backImageBitmap = loadedImage;
									showBackBitmap(backImageBitmap);
								} else {
									showBackBitmap(backImageBitmap);
								}
							}
						});
			}
			backImageSet = true;
		}else{
			backImageSet = false;
			backImageView.setImageResource(R.drawable.icon_upload);
		}
	}

	/**
	 * Once a blurred copy exists it is reused and the passed bitmap is ignored. Otherwise
	 * ImageBlurUtils blurs it and posts a BitmapDrawable in msg.obj to this Handler, which caches
	 * and shows it.
	 */
	private void showBackBitmap(Bitmap bitmap) {
		if (backDisplayBitmap != null
				&& !backDisplayBitmap.isRecycled()) {
			backImageView.setImageBitmap(backDisplayBitmap);
		} else {
			ImageBlurUtils.blurAsync(bitmap,
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							BitmapDrawable bd = (BitmapDrawable) msg.obj;
							backDisplayBitmap = bd.getBitmap();
							backImageView
									.setImageBitmap(backDisplayBitmap);
						}
					});
		}
	}

	/**
	 * Front-side counterpart of showBackBitmap, caching the blurred result in frontDisplayBitmap.
	 */
	private void showFrontBitmap(Bitmap bitmap) {
		if (frontDisplayBitmap != null
				&& !frontDisplayBitmap.isRecycled()) {
			frontImageView.setImageBitmap(frontDisplayBitmap);
		} else {
			ImageBlurUtils.blurAsync(bitmap,
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							BitmapDrawable bd = (BitmapDrawable) msg.obj;
							frontDisplayBitmap = bd.getBitmap();
							frontImageView
									.setImageBitmap(frontDisplayBitmap);
						}
					});
		}
	}

	/**
	 * Confirm does nothing; cancel closes the dialog and leaves the page through onBackPressed.
	 */
	public void showSuccessDialog(Context context) {
		final CustomDialogPersonalCertificate dialog = new CustomDialogPersonalCertificate(
				context, "申请成功", R.drawable.icon_sqcgs, "取消");
		dialog.show();
		dialog.setClicklistener(new CustomDialogPersonalCertificate.ClickListenerInterface() {
			@Override
			public void doConfirm() {
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
				onBackPressed();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera URL is built from tempImagePath for every result but is used only by the
		// camera branches.
		String url = "file://" + tempImagePath;
		if (requestCode == REQUEST_FRONT_CAMERA
				&& resultCode == RESULT_OK) {
			ImageLoader.loadLocalImage(url, frontImageView);
			frontCardPath = url;
			frontFromLocal = true;
			frontImageSet = true;
		}
		// Album branches do not check resultCode; only the presence of returned data decides. A
		// pick with no data resets the side to the placeholder only if no image was set before, so
		// an earlier image survives a cancelled pick.
		if (requestCode == REQUEST_FRONT_ALBUM) {
			if (data != null && data.getData() != null) {
				frontCardPath = data.getData().toString();
				frontBitmapCache = CommonUtils.decodeSampledBitmap(null, null,
						this, Uri.parse(frontCardPath), 4, false);
				frontImageView.setImageBitmap(frontBitmapCache);
				frontFromLocal = false;
				frontImageSet = true;
			} else {
				if(!frontImageSet) {
					frontImageView.setImageResource(R.drawable.icon_upload1);
					frontCardPath = "";
					frontFromLocal = false;
					frontImageSet = false;
				}
			}
		}

		if (requestCode == REQUEST_BACK_CAMERA
				&& resultCode == RESULT_OK) {
			ImageLoader.loadLocalImage(url, backImageView);
			backCardPath = url;
			backFromLocal = true;
			backImageSet = true;
		}
		if (requestCode == REQUEST_BACK_ALBUM) {
			if (data != null && data.getData() != null) {
				backCardPath = data.getData().toString();
				backBitmapCache = CommonUtils.decodeSampledBitmap(null, null,
						this, Uri.parse(backCardPath), 4, false);
				backImageView.setImageBitmap(backBitmapCache);
				backFromLocal = false;
				backImageSet = true;
			} else {
				// Uses a different placeholder drawable than the front side's reset.
				if(!backImageSet) {
					backImageView.setImageResource(R.drawable.icon_upload2);
					backCardPath = "";
					backFromLocal = false;
					backImageSet = false;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts tracing for this activity after the base class has created it; the lifecycle
		// overrides below report events to the same tracing library.
		NBSTraceEngine.startTracing(getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
