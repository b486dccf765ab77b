/*
 * Shows the company certification form, collects a licence picture and submits the form. initViews
 * takes the current user id from the private "UDID" preferences and an optional CommpanyBean from
 * the Intent. initData then sets up either an empty form (create mode) or a form filled from the
 * bean (edit mode). For some bean states it switches to an audit view instead. The picture arrives
 * through onActivityResult, which stores its URI in licensePath. On submit, validateInput checks
 * the fields and caches their text. Create mode then calls createUserEEVip and opens PayActivity;
 * edit mode calls updateUserEEVip and goes back.
 */
package com.sytalor.todaybusiness.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.CommpanyBean;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.common.utils.TextLimitWatcher;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.mycenter.activity.AboutUsActivity;
import com.sytalor.todaybusiness.view.AvatarActionSheetDialog;
import com.sytalor.todaybusiness.view.MyRelativeLayout;
import com.sytalor.ui.LoadingDialog;

import retrofit2.Call;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 企业用户功能描述
 */
public class CompanyRenzhengMessageActivity extends SlideLeftRightBaseActivity {

    private EditText jianchengName, gsAdress, caiwuName;
    private EditText gsNames, phoneNum;
    private Button btn_tijiao;
    private ImageView zhizhao, tuzhizhao;
    private LinearLayout ll_back_gsrz;
    private SharedPreferences pref;

    /**
     * onActivityResult uses these request codes to tell a camera shot from a gallery pick, so the
     * two values must differ.
     */
    private final static int cameraRequestCode=1010;
    private final static int imageRequestCode = 100;
    private String cameraImagePath;
    private String user_id;
    /**
     * True sends a submit through submitCompany, false through updateCompany. initData sets it
     * from whether a CommpanyBean arrived.
     */
    private boolean isCreate = true;
    /**
     * Becomes true when a picture is taken or picked, or in validateInput when vip_id is set.
     * While it is false, validateInput refuses to submit.
     */
    private boolean isimageSelect = false;
    private String licensePath = "";
    private Bitmap licenseBitmap;
    /**
     * Field texts cached by validateInput and read by both submit paths.
     */
    private String Fname, Fjiancheng, Fdizhi, Fcaiwu, Fphone;
    /**
     * Set only from the Intent extra; null selects create mode.
     */
    private CommpanyBean companyBean;
    private RelativeLayout rl_renzheng, rl_yirenzheng;
    private LinearLayout llguize;
    private MyRelativeLayout ll_change_gs;
    private TextView tv_title, tv_rule, tv_phone, tv_tip, tv_price, tv_taocan_content;
    private CheckBox cb_xuanze;
    private RelativeLayout rl_xuanze, rl_taocan, ll_two;
    private String vip_id;
    private LoadingDialog customProgressDialog;
    @Override
    public int getLayoutId() {
        return R.layout.renzheng_standard;
    }

    @Override
    public void initViews() {
        customProgressDialog=new LoadingDialog(this);
        Intent intent = getIntent();
        // The user id comes from preferences, not the Intent. When it is absent it becomes the
        // empty string.
        pref = getSharedPreferences("UDID", MODE_PRIVATE);
        user_id = pref.getString("curUserId", "");
        // classname is copied from the Intent into the same preferences. Each commit() there
        // writes synchronously.
        String classname = intent.getStringExtra("classname");
        //从前一页面 获得数据
        companyBean = (CommpanyBean) intent.getSerializableExtra("commpanybean");
        ll_back_gsrz = (LinearLayout) findViewById(R.id.ll_rzgs_message_back);
        llguize=(LinearLayout) findViewById(R.id.guize);
        zhizhao = (ImageView) findViewById(R.id.iv_zhizhao);
        tuzhizhao = (ImageView) findViewById(R.id.iv_tuzhizhao);
        ll_change_gs = (MyRelativeLayout) findViewById(R.id.ll_change_gs);
        pref.edit().putString("user_id", user_id).commit();
        pref.edit().putString("classname", classname).commit();
        // Empty string when nothing was saved for this user under the per-user key.
        licensePath = pref.getString(user_id + "YYZZ", "");
        cb_xuanze=(CheckBox)findViewById(R.id.cb_xuanze);
        btn_tijiao = (Button) findViewById(R.id.btn_gsrzxx_tijiao);
        gsNames = (EditText) findViewById(R.id.et_renzheg_gsq_name);
        jianchengName = (EditText) findViewById(R.id.et_rzgs_jiancehng);
        gsAdress = (EditText) findViewById(R.id.ed_gsrz_dizhi);
        caiwuName = (EditText) findViewById(R.id.et_name);
        phoneNum = (EditText) findViewById(R.id.et_phone);
        rl_renzheng = (RelativeLayout) findViewById(R.id.rl_tianjiazhizhao);
        rl_yirenzheng = (RelativeLayout) findViewById(R.id.rl_zhanshizhizhao);
        tv_title = (TextView) findViewById(R.id.tv_vipee_title);
        tv_phone = (TextView) findViewById(R.id.tv_vipee_phone);
        tv_rule = (TextView) findViewById(R.id.tv_guize_vipee);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_taocan_content = (TextView) findViewById(R.id.tv_taocan_content);

        ll_two=(RelativeLayout)findViewById(R.id.ll_two);
        rl_taocan = (RelativeLayout) findViewById(R.id.rl_taocan);
        rl_xuanze=(RelativeLayout)findViewById(R.id.rl_xuanze_vipee);
        cb_xuanze.setClickable(false);

    }

    @Override
    public void initListeners() {
        tv_rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_rule.getPaint().setAntiAlias(true);

        ll_back_gsrz.setOnClickListener(this);//返回
        zhizhao.setOnClickListener(this);
        tuzhizhao.setOnClickListener(this);
        btn_tijiao.setOnClickListener(this);
        llguize.setOnClickListener(this);
        rl_xuanze.setOnClickListener(this);
    }

    /**
     * 文本变化监听
     */
    private void init() {
        // The second argument is the per-field limit passed to TextLimitWatcher: full name 30,
        // short name 10, address 30, contact name 8, phone 20.
        TextLimitWatcher watcher = new TextLimitWatcher(null, 30, this);
        TextLimitWatcher watcher_jiancheng = new TextLimitWatcher(null, 10, this);
        TextLimitWatcher watcher_gsad = new TextLimitWatcher(null, 30, this);
        TextLimitWatcher watcherName = new TextLimitWatcher(null, 8, this);
        TextLimitWatcher watcher_phone = new TextLimitWatcher(null, 20, this);
        gsNames.addTextChangedListener(watcher);
        jianchengName.addTextChangedListener(watcher_jiancheng);
        caiwuName.addTextChangedListener(watcherName);
        phoneNum.addTextChangedListener(watcher_phone);
        gsAdress.addTextChangedListener(watcher_gsad);
    }

    @Override
    public void initData() {
        if (companyBean != null) {
            //已有企业信息---更换
            String image = pref.getString(user_id + "YYZZ", "");
            // With no saved picture for this user the placeholder is shown; otherwise the stored
            // URI is loaded into tuzhizhao.
            if (TextUtils.isEmpty(image)){
                tuzhizhao.setImageResource(R.drawable.icon_mrtp);
            }else {
                ImageLoader.loadLocalImage(image, tuzhizhao);
            }
            gsAdress.setText(companyBean.getFadress()) ;
            jianchengName.setText(companyBean.getFshortName());
            gsNames.setText(companyBean.getFfullName());
            caiwuName.setText(companyBean.getFpersion());
            phoneNum.setText(companyBean.getFphone());
            // vip_id is only set in edit mode. A non-null vip_id makes validateInput() count the license
            // image as already present.
            vip_id = companyBean.getFuserVipEEId() + "";
            // In edit mode the picture pane shows the stored licence instead of the add prompt,
            // and submit goes through updateCompany.
            isCreate = false;
            btn_tijiao.setText("提交");
            rl_renzheng.setVisibility(View.GONE);
            rl_yirenzheng.setVisibility(View.VISIBLE);
            // fdel "E" switches to the audit view, which hides the submit button. fdel "D"
            // attaches the length watchers. Any other value leaves the form filled but without
            // watchers.
            String fdel = companyBean.getFdel();
            String fstatus = companyBean.getFstatus();
            if ("E".equals(fdel)) {
                showAuditState(fstatus, companyBean.getFcreateTime());
            }
            if ("D".equals(fdel)) {
                init();
                btn_tijiao.setText("提交");
            }
        } else {
            isCreate = true;
            init();
        }
    }

    /**
     * @Description 待审核界面 和审核通过界面的显示
     */
    private void showAuditState(String fstatus, String createDate) {
        // Only "A" and "B" set a title and tip. Any other status keeps the layout's texts but
        // still gets the rest of this view.
        if ("A".equals(fstatus)) {
            tv_title.setText("正在审核");
            tv_tip.setText("个人认证将在24小时内完成,请耐心等待.");
        }
        if ("B".equals(fstatus)) {
            tv_title.setText("企业认证");
            tv_tip.setText("如需更改公司认证信息,请联系客服400-0000-000");

        }

        //计算一年后的时间  在此时间之间  套餐价格为每年880
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar rightNow=Calendar.getInstance();
        try {
            // Only the first ten characters are parsed with the yyyy-MM-dd pattern, and one year
            // is added. A creation day therefore shows the same month and day one year later. A
            // February 29 start becomes February 28, because Calendar.add clamps the day. Text
            // that does not parse ends in the catch branch.
            Date beginDate=sdf.parse(createDate.substring(0,10));
            rightNow.setTime(beginDate);
            rightNow.add(Calendar.YEAR, 1);
            String newdate = sdf.format(rightNow.getTime());
            tv_taocan_content.setText("企业一年认证费用, 至" + newdate);
        } catch (ParseException e) {
            tv_taocan_content.setText("获取时间错误");
        }
        tv_price.setText("￥880.00");
        tv_phone.setVisibility(View.VISIBLE);
        // With the submit button hidden, this view cannot send the form.
        btn_tijiao.setVisibility(View.GONE);
        rl_taocan.setVisibility(View.VISIBLE);
        tv_tip.setVisibility(View.VISIBLE);
        rl_renzheng.setVisibility(View.GONE);
        rl_yirenzheng.setVisibility(View.GONE);
        ll_two.setVisibility(View.GONE);
        ll_change_gs.change = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_rzgs_message_back:
                onBackPressed();
                break;
            case R.id.btn_gsrzxx_tijiao:
                // validateInput() checks the fields and also fills Fname, Fjiancheng, Fdizhi, Fcaiwu
                // and Fphone, which both submit paths read. It must run first.
                if (validateInput()) {
                    // The picture URI is saved per user before any network call, so it persists
                    // even if the request then fails.
                    pref.edit().putString(user_id + "YYZZ", licensePath).commit();
                    if (!this.isCreate) {
                        updateCompany();
                        return;
                    }
                    // In create mode vip_id is null, so validation passed only after a picture was
                    // taken or picked in this session. The temp file is built here, before the
                    // request is queued.
                    submitCompany(Fname, Fjiancheng, Fdizhi, Fcaiwu, Fphone, getLicenseFile(licensePath));
                    return;
                } else {
                    return;
                }
            case R.id.iv_zhizhao:
            case R.id.iv_tuzhizhao:
                // Both picture views open the same sheet: one item starts the camera, the other an
                // image picker. Cancelling is turned off both ways.
                new AvatarActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("拍照", AvatarActionSheetDialog.SheetItemColor.Hei, new AvatarActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        openCamera(cameraRequestCode);
                    }


                }).addSheetItem("相册", AvatarActionSheetDialog.SheetItemColor.Hei, new AvatarActionSheetDialog.OnSheetItemClickListener() {


                    @Override
                    public void onClick(int which) {
                        // ACTION_PICK on the external images collection returns the chosen item's
                        // URI in the result Intent, which is handled under imageRequestCode.
                        Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                        intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResultWithAnim(intent2, imageRequestCode);
                    }
                }).show();
                return;
            case R.id.rl_xuanze_vipee:
                // The checkbox was made non-clickable in initViews, so only this row toggles it.
                // validateInput() refuses to submit while it is unchecked.
                if (cb_xuanze.isChecked()) {
                    cb_xuanze.setChecked(false);
                } else {
                    cb_xuanze.setChecked(true);
                }
                break;


            case R.id.guize:
                // Opens AboutUsActivity in its certification mode.
                Intent intentguize=new Intent(this, AboutUsActivity.class);
                intentguize.putExtra(AboutUsActivity.EXTRA_MODE, AboutUsActivity.MODE_CERT);
                startActivityWithAnim(intentguize);
                break;

            default:
                return;
        }
    }

    /***
     * 保存图片
     */
    private File getLicenseFile(String path) {
        // Decodes the picture from its URI with the fixed arguments shown, turns the bitmap into
        // bytes and writes them to a temp file created under the name "fidCard". Both submit paths
        // send the file this returns.
        Bitmap bitmap = CommonUtils.decodeSampledBitmap(null, null, this,
                Uri.parse(path), 4, false);
        byte[] buffer = CommonUtils.bitmapToByteArray(bitmap);
        return CommonUtils.saveBytesToTempFile(buffer, "fidCard");
    }

    private void submitCompany(String cname, String jname, String address, String name, String phone, File fidCard) {
        // Every callback branch below dismisses the dialog.
        customProgressDialog.show();
        Call<HttpResult> httpCall = NetLoader.start().createUserEEVip(cname, jname, address, name, phone, fidCard);
        addToCallList(httpCall);
        httpCall.enqueue(new HttpResultCallback() {

            @Override
            public void onTokenError() {
                customProgressDialog.dismiss();
                onTokenErrorProcess();

            }

            @Override
            public void onFailure(String info) {
                customProgressDialog.dismiss();
                onFailErrorProcess(info);
            }

            @Override
            public void onResponse(Call call, Object response) {
                // The response is not inspected, so any response that reaches onResponse is
                // treated as success.
                onSuccess(call, (HttpResult) response);
            }

            public void onSuccess(Call<HttpResult> call, HttpResult response) {
                customProgressDialog.dismiss();
                // After the record is created, PayActivity opens and this form closes.
                Intent intent = new Intent(CompanyRenzhengMessageActivity.this, PayActivity.class);//此处界面需要跳转
                startActivityWithAnim(intent);
                finish();
            }
        });
    }

    /**
     * 拍照
     */
    private void openCamera(int requestCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImagePath = "";
        // The current millisecond time in the name gives each capture a new file in the external
        // storage root.
        cameraImagePath = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "shangjiimage";
        ActivityNavigator.startCameraForResult(this, cameraIntent, requestCode, cameraImagePath);
    }

    //管理检查 输入框的内容
    private boolean inputValid = false;

    private boolean validateInput() {
        // Starts true on each call; the first failing check clears it.
        inputValid = true;
        if (vip_id != null) {
            isimageSelect = true;

        }
        //        数据提交
        Fname = gsNames.getText().toString();
        Fdizhi = gsAdress.getText().toString();
        Fjiancheng = jianchengName.getText().toString();
        Fcaiwu = caiwuName.getText().toString();
        Fphone = phoneNum.getText().toString();

        // The checks run in order and only the first failure shows a toast. For example, a
        // four-character full name stops here and the later fields are not checked. The minimums
        // are full name 5, short name 2, address 5 and contact name 2, and the phone must be
        // non-empty. After that a picture is required, then the consent box.
        if (Fname == null || Fname.length() < 5) {
            ToastUtils.show(this, "企业全称长度不能小于5个字", Toast.LENGTH_SHORT);
            inputValid = false;

        } else if (Fjiancheng == null || Fjiancheng.length() < 2) {
            ToastUtils.show(this, "企业简称不能小于2个字", Toast.LENGTH_SHORT);
            inputValid = false;
        } else if (Fdizhi == null || Fdizhi.length() < 5 || Fdizhi.length() == 0) {
            ToastUtils.show(this, "地址长度不能小于5个字", Toast.LENGTH_SHORT);
            inputValid = false;
        } else if (Fcaiwu == null || Fcaiwu.length() < 2) {
            ToastUtils.show(this, "法人姓名格式不正确", Toast.LENGTH_SHORT);
            inputValid = false;
        } else if (Fphone == null || Fphone.isEmpty()) {
            ToastUtils.show(this, "联系电话格式不能为空", Toast.LENGTH_SHORT);
            inputValid = false;
        } else if (isimageSelect == false) {
            ToastUtils.show(this, "请传营业执照图片", Toast.LENGTH_SHORT);
            inputValid = false;
        }else if (!cb_xuanze.isChecked()){
            ToastUtils.show(this, "请仔细阅读并选择同意", Toast.LENGTH_SHORT);
            inputValid = false;
        } else if (CommonUtils.containsEmoji(Fname) || CommonUtils.containsEmoji(Fdizhi) ||
                CommonUtils.containsEmoji(Fjiancheng) || CommonUtils.containsEmoji(Fcaiwu) || CommonUtils.containsEmoji(Fphone)) {
            ToastUtils.show(this, R.string.error_emoji, Toast.LENGTH_SHORT);
            inputValid = false;
        }

        return inputValid;
    }

    /**
     * 更新---提交商家资质
     */
    private void updateCompany() {
        customProgressDialog.show();
        // A licence file goes up only when a picture was picked.
        File file = TextUtils.isEmpty(licensePath) ? null : getLicenseFile(licensePath);
        // Unlike createUserEEVip, this call places Fcaiwu after vip_id rather than before the
        // phone and passes null in several slots. Both orders must match their NetLoader
        // signatures.
        Call<HttpResult> resultHttpCall = NetLoader.start().updateUserEEVip(Fname, Fjiancheng, Fdizhi, null, null, Fphone, null, vip_id, Fcaiwu, file, null);
        addToCallList(resultHttpCall);
        resultHttpCall.enqueue(new HttpResultCallback() {
            @Override
            public void onTokenError() {
                customProgressDialog.dismiss();
                onTokenErrorProcess();

            }

            @Override
            public void onFailure(String info) {
                customProgressDialog.dismiss();
                onFailErrorProcess(info);
                // A failure message containing 审核 also closes the screen, after the usual error
                // handling.
                if (info.contains("审核")) {
                    onBackPressed();
                }
            }

            @Override
            public void onResponse(Call call, Object response) {
                onSuccess(call, (HttpResult) response);
            }

            public void onSuccess(Call<HttpResult> call, HttpResult response) {
                customProgressDialog.dismiss();
                ToastUtils.show(CompanyRenzhengMessageActivity.this, "上传成功", Toast.LENGTH_SHORT);
                // Unlike create mode, success here shows a toast and goes back instead of opening
                // PayActivity.
                onBackPressed();

            }
        });


    }

    /**
     * 图片加载完成的回调
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This string is built before the request code is checked, but only the camera branch uses
        // it.
        String str_image = "file://" + cameraImagePath;
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            rl_renzheng.setVisibility(View.GONE);
            rl_yirenzheng.setVisibility(View.VISIBLE);
            licensePath = str_image;
            ImageLoader.loadLocalImage(licensePath, tuzhizhao);
            isimageSelect = true;
        }

        // Gallery results are handled whatever the resultCode is. When no data arrives and no
        // picture was chosen earlier, the upload placeholder returns and licensePath is cleared.
        // An earlier choice is kept.
        if (requestCode == imageRequestCode) {
            if (data != null && data.getData() != null) {
                licensePath = data.getData().toString();
                // The decoded bitmap is kept in a field so onDestroy can recycle it.
                licenseBitmap = CommonUtils.decodeSampledBitmap(null, null, this,
                        Uri.parse(licensePath), 4, false);
                rl_renzheng.setVisibility(View.GONE);
                rl_yirenzheng.setVisibility(View.VISIBLE);
                tuzhizhao.setImageBitmap(licenseBitmap);
                isimageSelect = true;
            } else if (!isimageSelect) {
                tuzhizhao.setImageResource(R.drawable.icon_upload2);
                licensePath = "";
                isimageSelect = false;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // licenseBitmap is only set by gallery picks, so this releases the last decoded one.
        if (licenseBitmap != null && !licenseBitmap.isRecycled()) {
            this.licenseBitmap.recycle();
        }
    }
}
