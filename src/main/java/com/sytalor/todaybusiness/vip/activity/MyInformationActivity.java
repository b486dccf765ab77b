/*
 * Shows and edits the signed-in user's profile. initData calls loadUserInfo, whose callback passes
 * the server's User to showUserInfo. showUserInfo fills the rows, copies key values into the
 * "UDID" preferences and caches the object in "userdata.txt". The fields it sets (userId,
 * nickname, userIdentity, address, jianjie, companyId and the VIP flags) are what onClick later
 * sends to the editing screens, and onActivityResult routes each returned value, by request code,
 * back into its field and row. Region and avatar changes also go to the server, the avatar by way
 * of the photo sheet, camera or album, cropImage, REQUEST_CROP and uploadAvatar.
 */
package com.sytalor.todaybusiness.vip.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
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
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.login.region.RegionActivity;
import com.sytalor.todaybusiness.mycenter.activity.AddressActivity;
import com.sytalor.todaybusiness.mycenter.activity.MyGongSiXaingqingActivity;
import com.sytalor.todaybusiness.mycenter.activity.OtherGongSiXaingqingActivity;
import com.sytalor.todaybusiness.mycenter.activity.UserIdentityActivity;
import com.sytalor.todaybusiness.mycenter.activity.XiuGaiJianjieActivity;
import com.sytalor.todaybusiness.mycenter.activity.XiuGaiNichengActivity;
import com.sytalor.todaybusiness.view.AvatarActionSheetDialog;
import com.sytalor.ui.LoadingDialog;

import retrofit2.Call;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Carries the tracing agent's annotation and marker interface; the lifecycle overrides at the end
 * report each stage to that agent.
 */
@NBSInstrumented
public class MyInformationActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {
    /**
     * Clickable rows; initListeners makes this activity their click listener, and onClick switches
     * on their ids.
     */
    private RelativeLayout photoLayout, nicknameLayout, regionLayout;
    private RelativeLayout identityLayout, addressLayout;
    private RelativeLayout jianjieLayout;
    private LinearLayout backLayout;

    private TextView nicknameText, regionText, tipText, jianjieText;
    private TextView identityText;
    private TextView addressText;
    private ImageView avatarView;

    private TextView companyText;
    private ImageView certIcon;
    private ImageView vipNameIcon;

    /**
     * Set by showUserInfo from the company name and its status, and read by onClick on the company
     * row to choose which screen opens.
     */
    private boolean hasVipEEName = false;
    private boolean isVip = false;
    private boolean vipEEVerified = false; // true=审核通过, false=未通过/审核中
    private RelativeLayout companyLayout;
    private TextView vipNameText;

    /**
     * onActivityResult tells results apart by these codes alone, so every request code must stay
     * distinct from the others.
     */
    private static final int REQUEST_ADDRESS = 1112;
    /**
     * File name at the external storage root that the camera writes into; cameraFile points to it,
     * and it is deleted after a crop result.
     */
    private static final String CAMERA_FILE_NAME = "wode";
    public static final int defaultCode = 0;
    private static final int REQUEST_ALBUM = 10;
    private static final int REQUEST_CAMERA = 11;
    private static final int REQUEST_CROP = 12;
    private static final int REQUEST_REGION = 13;
    private static final int REQUEST_JIANJIE = 1008;
    private static final int REQUEST_NICHENG = 1009;
    private static final int REQUEST_IDENTITY = 1111;
    private String nickname;
    private TextView idText;
    private String regionName;
    private String regionCode;
    private String jianjie;
    private String userId;
    /**
     * Opened on the "UDID" file; showUserInfo reads its user_* keys as fallbacks, while
     * updateRegion and the nickname result write through prefsEditor.
     */
    private SharedPreferences prefs;
    private File tempFile;
    private SharedPreferences.Editor prefsEditor;
    /**
     * tempRegionName and regionId hold the region picker's answer until updateRegion succeeds;
     * only then does the name reach the preferences and the row.
     */
    private String regionId, tempRegionName, tempJianjie;
    private File cameraFile;
    private String userIdentity;
    private String vipEEName;
    private String iconUrl;
    /**
     * Last cropped avatar, kept so the upload callback and onResume can draw it and onDestroy can
     * recycle it.
     */
    private Bitmap avatarBitmap;
    private LoadingDialog loadingHelper;
    /**
     * Becomes true only after an avatar upload succeeds; onResume checks it before redrawing.
     */
    private boolean avatarUpdated = false;
    /**
     * Company reference from the user data, passed to the company screen when the company is not
     * verified.
     */
    private String companyId;
    private RelativeLayout cardArrowLayout;//直达名片列表的箭头

    @Override
    public int getLayoutId() {
        return R.layout.activity_profile;
    }
    private String address;
    @Override
    public void initViews() {
        addressLayout = (RelativeLayout) findViewById(R.id.rl_dizhi);
        addressText = (TextView) findViewById(R.id.tv_dizhi);
        identityLayout = (RelativeLayout) findViewById(R.id.rl_identity_container);
        identityText = (TextView) findViewById(R.id.tv_identity);
        photoLayout = (RelativeLayout) findViewById(R.id.rl_photo);
        companyLayout = (RelativeLayout) findViewById(R.id.rl_company_name);
        jianjieLayout = (RelativeLayout) findViewById(R.id.rl_jianjie);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nicehng);
        regionLayout = (RelativeLayout) findViewById(R.id.rl_diqu);
        backLayout = (LinearLayout) findViewById(R.id.ll_profile_back);
        avatarView = (ImageView) findViewById(R.id.iv_small_head);
        vipNameIcon = (ImageView) findViewById(R.id.iv_vipname);
        idText = (TextView) findViewById(R.id.tv_id);
        vipNameText = (TextView) findViewById(R.id.tv_vipname);
        tipText = (TextView) findViewById(R.id.tv_tipname);
        nicknameText = (TextView) findViewById(R.id.tv_nicheng);
        regionText = (TextView) findViewById(R.id.tv_diqu);
        jianjieText = (TextView) findViewById(R.id.tv_jianjie);
        certIcon = (ImageView) findViewById(R.id.iv_renzhneg2);
        cardArrowLayout = (RelativeLayout) findViewById(R.id.iv_mingpian_rightarrow);
        companyText = (TextView) findViewById(R.id.tv_companyName);
        // The same file showUserInfo and updateRegion write to; a user_* key read from here stands
        // in when the server leaves a field null.
        prefs = getSharedPreferences("UDID", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        loadingHelper = new LoadingDialog(this);
    }

    @Override
    public void initListeners() {
        addressLayout.setOnClickListener(this);
        identityLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        jianjieLayout.setOnClickListener(this);
        certIcon.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        cardArrowLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // The only server fetch of the profile; edits made later are applied locally in
        // onActivityResult rather than by fetching again.
        loadUserInfo();
    }

    private void loadUserInfo() {
        // Shown before the request; each callback path below dismisses it first.
        loadingHelper.show();
        Call<User> userCall = NetLoader.start().getIUser().getUserData(null);
        addToCallList(userCall);
        // Runs asynchronously; onResponse casts the untyped result to User, so this endpoint must
        // deliver a User.
        userCall.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                handleUser(call, (User) o);
            }

            public void handleUser(Call<User> call, User user) {
                loadingHelper.dismiss();
                showUserInfo(user);
                // The cache is written after rendering; onBackPressed later overwrites it with
                // null.
                Cache2.saveObject2SD(MyInformationActivity.this, "userdata.txt", user);
            }

            // The dialog is dismissed before the base class handles the token or failure case, so
            // it never stays on screen.
            @Override
            public void onTokenError() {
                loadingHelper.dismiss();
                onTokenErrorProcess();
            }

            @Override
            public void onFailure(String errorMsg) {
                loadingHelper.dismiss();
                onFailErrorProcess(errorMsg);
            }
        });
    }

    /**
     * A null user leaves the screen untouched. Values are saved to preferences first and then
     * rendered; each text row falls back to a stored preference, default "", when its server value
     * is null.
     */
    private void showUserInfo(User user) {
        if (null != user) {
            userIdentity = user.getFuserType();
            companyId = user.getBusUserVipEE();
            iconUrl = user.getFuserIcon();
            userId = user.getFuserId();
            nickname = user.getFuserAlias();
            regionName = user.getBusRegionName();
            regionCode = user.getBusRegion();

            jianjie = user.getFprofile();
            String vipName = user.getBusUserVipName();
            vipEEName = user.getBusUserVipEEName();
            // This local String shadows the boolean field isVip, which is why the field is set
            // through this.isVip below.
            String isVip = user.getFvip();
            String isVipEE = user.getFvipEE();
            address = user.getFadress();
            // An editor on the same "UDID" file as prefs; apply writes in the background.
            SharedPreferences.Editor editor = this.getSharedPreferences("UDID", MODE_PRIVATE).edit();
            // "fvip" and "fvipEE" hold the certification flags.
            editor.putString("fvip", isVip);
            editor.putString("curUserId", userId);
            // The region name is stored under "address", the same key updateRegion rewrites; the
            // address field itself is not stored.
            editor.putString("address",regionName);
            editor.putString("fvipEE",isVipEE);
            editor.putString("currentUserIcon",iconUrl);//保存用户头像地址
            editor.putString("currentUserAlias",nickname);//保存用户名
            editor.putString("userIdentity",userIdentity);//保存用户身份
            editor.apply();
            // A null address leaves the row's text from the layout in place.
            if (address != null){
                addressText.setText(address);
            }


            // Maps the one-letter type to a label, "A" through "F"; any other non-null value shows
            // 其他, and null leaves the row unchanged. Example: "D" gives 贸易公司.
            if (null != userIdentity) {
                if (userIdentity.equals("A")) {
                    identityText.setText("零售商");
                } else if (userIdentity.equals("B")) {
                    identityText.setText("批发商");
                } else if (userIdentity.equals("C")) {
                    identityText.setText("网店卖家");
                } else if (userIdentity.equals("D")) {
                    identityText.setText("贸易公司");
                } else if (userIdentity.equals("E")) {
                    identityText.setText("市场商户");
                } else if (userIdentity.equals("F")) {
                    identityText.setText("生产厂家");
                } else {
                    identityText.setText("其他");
                }

            }
            // Three display states: "Y" hides icon and tip and shows vipName; "G" shows the icon
            // with the tip 审核中; anything else, null included, shows icon and tip with the tip's
            // layout text.
            if (null != isVip && isVip.equals("Y")) {
                this.isVip = true;
                vipNameIcon.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                vipNameText.setVisibility(View.VISIBLE);
                vipNameText.setText(vipName);
            } else if (null != isVip && isVip.equals("G")) {
                vipNameText.setVisibility(View.GONE);
                vipNameIcon.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("审核中");
            } else {
                vipNameText.setVisibility(View.GONE);
                vipNameIcon.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
            }
            // A company name alone gives the certified icon and the name in the highlight color.
            // isVipEE then refines it: "Y" marks it verified for onClick, "G" replaces the name
            // with 审核中 in grey with the plain icon, and any other value keeps the name but leaves
            // vipEEVerified false. With no name the row reads 未认证 in grey.
            if (null != vipEEName) {
                hasVipEEName = true;
                certIcon.setImageResource(R.drawable.icon_renzheng);
                companyText.setText(vipEEName);
                companyText.setTextColor(0xFFFCBF44);

                if ("Y".equals(isVipEE)) {
                    vipEEVerified = true;
                } else if ("G".equals(isVipEE)) {
                    //审核中
                    companyText.setText("审核中");
                    companyText.setTextColor(0xFF999999);
                    certIcon.setImageResource(R.drawable.icon_renzheng2);
                }
            } else {
                companyText.setText("未认证");
                companyText.setTextColor(0xFF999999);
                certIcon.setImageResource(R.drawable.icon_renzheng2);
            }

            // A null url shows the app icon; otherwise ImageLoader fetches the avatar into the
            // view.
            if (iconUrl == null) {
                avatarView.setImageResource(R.drawable.app_icon);
            } else {
                // 使用ImageLoader加载头像
                ImageLoader.loadAvatar(iconUrl, avatarView);
            }

            // Example: a null nickname with no stored "user_nicheng" shows an empty row.
            if (null != nickname) {
                nicknameText.setText(nickname);
            } else {
                nicknameText.setText(prefs.getString("user_nicheng", ""));
            }

            if (null != userId) {
                idText.setText(userId);
            } else {
                idText.setText(prefs.getString("user_id", ""));
            }

            if (null != regionName) {
                regionText.setText(regionName);
            } else {
                regionText.setText(prefs.getString("user_address", ""));
            }

            if (null != jianjie) {
                jianjieText.setText(jianjie);
            } else {
                jianjieText.setText(prefs.getString("user_jianjie", ""));
            }

        }
    }


    @Override
    protected void onDestroy() {
        // Dismissing keeps the dialog's window from outliving the activity.
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
        // 清理Bitmap资源
        if (avatarBitmap != null) {
            // Frees the pixels of the last cropped avatar; since the same object was handed to
            // avatarView, it cannot be drawn afterwards. super runs last.
            avatarBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Enter and exit tracing calls bracket the switch, so each case must break rather than
        // return for the exit call to run.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        int viewId = view.getId();
        switch (viewId) {
            case R.id.ll_profile_back:
                onBackPressed();
                break;
            case R.id.rl_photo:
                // A sheet that can't be dismissed by touching outside, with two items; each item
                // starts a sub-screen whose result arrives in onActivityResult.
                new AvatarActionSheetDialog(this).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", AvatarActionSheetDialog.SheetItemColor.Hei,
                                new AvatarActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The camera writes the full photo into cameraFile on
                                        // external storage, so that storage must be mounted;
                                        // otherwise only a short toast appears.
                                        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            cameraFile = new File(Environment.getExternalStorageDirectory(), CAMERA_FILE_NAME);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                                            startActivityForResultWithAnim(intent, REQUEST_CAMERA);
                                        } else {
                                            ToastUtils.show(MyInformationActivity.this, "sd卡不可用", Toast.LENGTH_SHORT);
                                        }
                                    }
                                })
                        .addSheetItem("相册", AvatarActionSheetDialog.SheetItemColor.Hei,
                                new AvatarActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The picked image's Uri comes back in data.getData()
                                        // under REQUEST_ALBUM.
                                        Intent intent = new Intent(Intent.ACTION_PICK);
                                        intent.setType("image/*");
                                        startActivityForResultWithAnim(intent, REQUEST_ALBUM);
                                    }
                                }).show();
                break;
            case R.id.rl_nicehng:
                // The current nickname goes out so the editor starts from it; the new one returns
                // under "user_nicheng".
                Intent nichengIntent = new Intent(this, XiuGaiNichengActivity.class);
                nichengIntent.putExtra("user_nicheng", nickname);
                startActivityForResultWithAnim(nichengIntent, REQUEST_NICHENG);
                break;
            case R.id.rl_identity_container:
                // The current type letter goes out; the chosen one returns under "userIdentity".
                Intent identityIntent = new Intent(this, UserIdentityActivity.class);
                identityIntent.putExtra("identity", userIdentity);
                startActivityForResultWithAnim(identityIntent, REQUEST_IDENTITY);
                break;
            case R.id.rl_diqu:
                // No current region is sent; the picker returns "fregionName" and "fregionId".
                Intent diquIntent = new Intent(this, RegionActivity.class);
                startActivityForResultWithAnim(diquIntent, REQUEST_REGION);
                break;

            case R.id.rl_dizhi: {
                Log.d("flag", "----------------->onClick: 点击了地址修改界面");
                // The address goes out and comes back under the same key, "userAddress".
                Intent intent = new Intent(this, AddressActivity.class);
                intent.putExtra("userAddress",address);
                startActivityForResultWithAnim(intent,REQUEST_ADDRESS);
                break;
            }
            case R.id.rl_jianjie:

                // Sent under "User_jianjie"; the result is read back from "user_jianjie".
                Intent jianjieIntent = new Intent(this, XiuGaiJianjieActivity.class);
                jianjieIntent.putExtra("User_jianjie", jianjie);
                startActivityForResultWithAnim(jianjieIntent, REQUEST_JIANJIE);
                break;
            case R.id.iv_mingpian_rightarrow:
                // ActivityNavigator decides from userId where the card arrow leads.
                ActivityNavigator.checkUserVipAndNavigate(this, userId);
                break;
            case R.id.rl_company_name:

                // No company name: ActivityNavigator checks with "C". A name and verified status:
                // own company details. A name but unverified ("G" or any other status): the other
                // details screen, also given companyId.
                if (!hasVipEEName) {
                    ActivityNavigator.checkCompanyAndNavigate(this, userId, "C");
                } else {
                    if (vipEEVerified) {
                        //审核通过，跳公司信息查看界面
                        Intent intent = new Intent(this, MyGongSiXaingqingActivity.class);
                        intent.putExtra("user_id", userId);
                        startActivityWithAnim(intent);
                    } else {
                        Intent intent = new Intent(this, OtherGongSiXaingqingActivity.class);
                        intent.putExtra("user_id", userId);
                        intent.putExtra("busUserVipEE",companyId);
                        startActivityWithAnim(intent);
                    }

                }
                break;
            default:
                break;
        }
        // Closes the trace opened at entry.
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onBackPressed() {
        //清空数据: the screens that show the cached user fetch it again
        Cache2.saveObject2SD(MyInformationActivity.this, "userdata.txt", null);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Redraws only once an upload has succeeded; before that the view keeps what showUserInfo
        // or the crop result drew.
        if (null != avatarBitmap && avatarUpdated) {
            avatarView.setImageBitmap(avatarBitmap);
        }
        super.onResume();
    }


        /**
         * Results are routed by requestCode alone and resultCode is not read; the null checks on
         * data are what skip a screen that returned nothing.
         */
        @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ALBUM) {
            //相册
            if (data != null && data.getData() != null) {
                // A picked image goes through the same cropper as a camera photo before upload.
                Uri uri = data.getData();
                cropImage(uri);
            }
        } else if (requestCode == REQUEST_REGION) {
            if (data != null) {
                tempRegionName = data.getStringExtra("fregionName");
                regionId = data.getStringExtra("fregionId");
                // Only a non-empty region id triggers the server update; otherwise the name stays
                // in tempRegionName and is not shown.
                if (null != regionId && !regionId.isEmpty()) {
                    updateRegion();
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            //拍照携带原图回来
            if (cameraFile != null) {
                Log.i("ABC", "" + cameraFile.length() + "看看你有多大");
                // File.length() is 0 when the camera wrote nothing or the file is missing, so a
                // cancelled capture does not open the cropper.
                if (cameraFile.length() > 0)
                    cropImage(Uri.fromFile(cameraFile));
            }
        } else if (requestCode == REQUEST_CROP) {
            //裁剪后
            if (data != null) {
                // The bitmap sits under "data" because cropImage asked for return-data.
                Bitmap bitmap = data.getParcelableExtra("data");
                if (null != bitmap) {
                    // Cached under "head" and shown at once, then uploaded; uploadAvatar draws it
                    // again on success.
                    saveBitmap("head", bitmap);
                    avatarView.setImageBitmap(bitmap);
                    uploadAvatar(bitmap);
                }
            }
            // The camera file is removed after every crop result. cameraFile is still null if no
            // photo was taken yet, and the catch covers that case too.
            try {
                cameraFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_JIANJIE) {
            if (null != data) {
                // Only the field and the row change; the stored "user_jianjie" keeps its old
                // value.
                jianjie = data.getStringExtra("user_jianjie");
                jianjieText.setText(jianjie);
            }
        } else if (requestCode == REQUEST_NICHENG) {
            if (null != data) {
                nickname = data.getStringExtra("user_nicheng");
                nicknameText.setText(nickname);
                // Keeps "currentUserAlias" in step with the value showUserInfo stored.
                prefsEditor.putString("currentUserAlias", nickname).apply();
            }
        } else if (requestCode == REQUEST_IDENTITY) {
            if (null != data) {
                userIdentity = data.getStringExtra("userIdentity");
                // The same mapping as showUserInfo, but calling equals on the literal means a null
                // result shows 其他 instead of leaving the row as it was.
                if ("A".equals(userIdentity)) {
                    identityText.setText("零售商");
                } else if ("B".equals(userIdentity)) {
                    identityText.setText("批发商");
                } else if ("C".equals(userIdentity)) {
                    identityText.setText("网店卖家");
                } else if ("D".equals(userIdentity)) {
                    identityText.setText("贸易公司");
                } else if ("E".equals(userIdentity)) {
                    identityText.setText("市场商户");
                } else if ("F".equals(userIdentity)) {
                    identityText.setText("生产厂家");
                } else {
                    identityText.setText("其他");
                }
            }
        } else if (requestCode == REQUEST_ADDRESS){
            if (data != null){
                // A missing extra makes the field null and the row empty.
                address = data.getStringExtra("userAddress");
                addressText.setText(address);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends only regionId, the second argument, with the rest null; the row and preferences change
     * only in the success callback.
     */
    private void updateRegion() {
        loadingHelper.show();
        Call<HttpResult> regionCall = NetLoader.start().userInfoUpdate(null, regionId, null, null, null, null);
        addToCallList(regionCall);
        regionCall.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                handleResult(call, (HttpResult) o);
            }

            public void handleResult(Call<HttpResult> call, HttpResult result) {
                loadingHelper.dismiss();
                // The name goes to "user_address", the fallback showUserInfo reads, and to
                // "address", the key showUserInfo writes; commit writes at once rather than in the
                // background.
                prefsEditor.putString("user_address", tempRegionName);
                prefsEditor.putString("address", tempRegionName);
                prefsEditor.commit();
                ToastUtils.show(MyInformationActivity.this, "地区修改成功", Toast.LENGTH_SHORT);
                regionText.setText(tempRegionName);
            }

            @Override
            public void onTokenError() {
                loadingHelper.dismiss();
                onTokenErrorProcess();
            }

            @Override
            public void onFailure(String errorMsg) {
                loadingHelper.dismiss();
                onFailErrorProcess(errorMsg);
            }
        });
    }

    private void uploadAvatar(Bitmap bitmap) {
        // Stored before the request so the callback, onResume and onDestroy all work on this
        // bitmap.
        avatarBitmap = bitmap;
        loadingHelper.show();
        // CommonUtils saves the bitmap to a file named "head", and that result is the fourth
        // argument; every other argument is null.
        Call<HttpResult> avatarCall = NetLoader.start().userInfoUpdate(null, null, null, CommonUtils.saveBitmapToFile(MyInformationActivity.this, bitmap, "head"), null, null);
        addToCallList(avatarCall);
        avatarCall.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                handleResult(call, (HttpResult) o);
            }

            public void handleResult(Call<HttpResult> call, HttpResult result) {
                loadingHelper.dismiss();
                // Clears the stored "icon_url" to an empty string once the new avatar is accepted.
                prefsEditor.putString("icon_url","");
                prefsEditor.apply();
                ToastUtils.show(MyInformationActivity.this, "头像修改成功", Toast.LENGTH_SHORT);
                avatarView.setImageBitmap(avatarBitmap);
                // Lets onResume redraw the new avatar whenever the screen returns.
                avatarUpdated = true;
            }

            @Override
            public void onTokenError() {
                loadingHelper.dismiss();
                onTokenErrorProcess();
            }

            @Override
            public void onFailure(String errorMsg) {
                loadingHelper.dismiss();
                onFailErrorProcess(errorMsg);
            }
        });
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect; returns the whole encoded image as
     * one array.
     */
    public byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * 剪切图片
     */
    private void cropImage(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 255);
        intent.putExtra("outputY", 255);

        // JPEG is requested as the output format, yet with return-data the result is read as a
        // Bitmap extra.
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);// 去除人脸识别
        // Makes the cropper return the bitmap itself in the result intent, which the REQUEST_CROP
        // branch reads; outputX and outputY set its size, 255 by 255.
        intent.putExtra("return-data", true);

        startActivityForResultWithAnim(intent, REQUEST_CROP);
    }

    public void saveBitmap(String bitName, Bitmap bitmap) {
        // Stores the bitmap through Cache2 under bitName; the crop result uses "head".
        Cache2.saveObject2SD(this, bitName, bitmap);
    }



    /**
     * Writes content to hello.txt at the external storage root when that storage is mounted,
     * otherwise in the download cache directory. Missing parent folders are created. An existing
     * file is overwritten, since the stream does not append. getBytes uses the platform's default
     * charset, and exceptions are only printed.
     */
    public static void writeHelloFile(String content) {
        String fileName = "hello.txt";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileName = Environment.getExternalStorageDirectory().toString()
                    + File.separator + fileName;
        } else {
            fileName = Environment.getDownloadCacheDirectory().toString()
                    + File.separator + fileName;
        }
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(content.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing starts after super.onCreate and is keyed by the class name, as every hook below
        // is.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The post-create, post-resume, start and stop hooks report before calling super.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
