/*
 * Builds the settings screen: it shows the installed version and asks the server whether a newer
 * one exists, shows and clears the on-disk cache size, opens the help and feedback screens, and
 * confirms logout through a bottom popup. initViews looks up the views and then calls loadVersion,
 * which starts the update check. That check's callback may recolour the version label, make the
 * check-update row clickable and set hasUpdate. Clicks from the screen and from the popup buttons
 * all land in onClick, which switches on the view id. onResume and clearCache both recompute the
 * cache label through refreshCacheSize, and clearCache decides what to do from that label's text.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.Appbean;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.CacheCleaner;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;

import java.io.File;

import retrofit2.Call;

/**
 * 设置的页面的实现类
 */
@NBSInstrumented
public class MySetActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {

    /**
     * Views are looked up once in initViews; the click handlers and callbacks below use these
     * fields.
     */
    private LinearLayout backLayout;
    private Button logoutButton;
    private TextView cacheSizeText;
    private RelativeLayout checkUpdateLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout wipeCacheLayout;
    private TextView versionText;
    /**
     * Created on the first logout tap and reused afterwards; its two buttons route their clicks
     * back to onClick.
     */
    private PopupWindow logoutPopup;
    private View logoutPopupView;
    /**
     * Filled from the package info in loadVersion; versionName is compared with the server's
     * version name and versionCode with its version number.
     */
    private String versionName = "";
    private int versionCode = 0;
    /**
     * Set only by the update-check callback and false until a reply arrives; onClick opens the
     * download screen only while it is true.
     */
    boolean hasUpdate = false;

    @Override
    public int getLayoutId() {
        return R.layout.set;
    }

    @Override
    public void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        logoutButton = (Button) findViewById(R.id.log_out);
        cacheSizeText = (TextView) findViewById(R.id.cache_size);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.log_out_rl_check_update);
        wipeCacheLayout = (RelativeLayout) findViewById(R.id.btn_wipe_cache);
        helpLayout = (RelativeLayout) findViewById(R.id.btn_help);
        feedbackLayout = (RelativeLayout) findViewById(R.id.btn_user_feedback);
        versionText = (TextView) findViewById(R.id.log_out_tv_info);

        // Runs last so that versionText is already looked up when loadVersion writes the version
        // label.
        loadVersion();
    }

    /**
     * 获取版本
     */
    private void loadVersion() {
        try {
            PackageManager packageManager = getPackageManager();
            // Flags 0 asks only for the basic package info; a lookup failure lands in the catch
            // below, leaving the label unset and skipping the update check.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            versionText.setText("V" + versionName);
            checkUpdate(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkUpdate(final String currentVersionName) {
        // The request is enqueued, so the reply is handled later in the callback and not on this
        // call.
        Call<Appbean> httpCall = NetLoader.start().getIUser().getAppData();
        addToCallList(httpCall);
        httpCall.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                handleAppData(call, (Appbean) o);
            }

            public void handleAppData(Call<Appbean> call, Appbean appbean) {

                // A missing reply or a missing version name counts as no update.
                if (appbean == null || appbean.fandroidVersionName == null) {
                    hasUpdate = false;
                    return;
                }
                // An update is offered only when the names differ and the server number is higher.
                // For example, local name 1.2 with code 12 against server name 1.3 with number 13
                // gives 12 < 13, so the label turns red and reads 可更新至V1.3. Equal names never
                // offer an update, whatever the numbers are.
                if (!currentVersionName.equals(appbean.fandroidVersionName)) {
                    if (versionCode < Integer.parseInt(appbean.fandroidVersionNo)) {
                        versionText.setTextColor(0xFFE64545);
                        versionText.setText("可更新至V" + appbean.fandroidVersionName);
                        // The check-update row gets its click listener only here, not in
                        // initListeners, so tapping it does nothing until an update has been
                        // found.
                        checkUpdateLayout.setOnClickListener(MySetActivity.this);
                        hasUpdate = true;
                    } else {
                        hasUpdate = false;
                    }
                } else {
                    hasUpdate = false;
                }
            }

            @Override
            public void onTokenError() {
                MySetActivity.this.onTokenErrorProcess();
            }

            @Override
            public void onFailure(String s) {
                MySetActivity.this.onFailErrorProcess(s);
            }
        });

    }

    @Override
    public void initListeners() {
        wipeCacheLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    /**
     * 用意跳转不同的activiity
     */
    public void openActivity(Class c) {
        Intent newIntent = new Intent(this, c);
        startActivityWithAnim(newIntent);
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Tests the label's current text as last set by refreshCacheSize. Only the exact text
        // 0.0Byte counts as empty; any other text, including 0 MB, goes on to delete.
        if (cacheSizeText.getText().toString().equals("0.0Byte")) {
            ToastUtils.show(this, this.getString(R.string.no_cache), Toast.LENGTH_SHORT);
        } else {
            // Removes the topNews folder Cache2 writes into, then the image loader's disk cache.
            // The size is recomputed afterwards so the label shows the result.
            CacheCleaner.deleteRecursively(getCacheDirectory().getAbsolutePath(), false);
            ImageLoader.getInstance().clearDiskCache();
            refreshCacheSize();
            ToastUtils.show(this, this.getString(R.string.clear_cache_success), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, MySetActivity.this);
        // Ids from the popup layout share this switch because showLogoutPopup sets this activity
        // as the listener for its buttons.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.log_out:
                showLogoutPopup();
                break;
            case R.id.popup_log_out:
                logout();
                break;
            case R.id.popup_cancel:
                // Closes the popup without logging out; logoutPopup exists whenever its cancel
                // button can be tapped, since showLogoutPopup creates both.
                logoutPopup.dismiss();
                break;
            case R.id.btn_wipe_cache: //清除缓存
                clearCache();
                break;
            case R.id.btn_help:
                openActivity(HelpCenterActivity.class);
                break;
            case R.id.btn_user_feedback:
                openActivity(FeedBackActivity.class);
                break;
            case R.id.log_out_rl_check_update:
                // Opens the help screen with the boolean extra dowmload set, and only while an
                // update has been found.
                if (hasUpdate) {
                    Intent intent = new Intent(this, HelpCenterActivity.class);
                    intent.putExtra("dowmload", true);
                    startActivityWithAnim(intent);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void refreshCacheSize() {
        File c = getCacheDirectory();
        // The label falls back to 0 MB when the folder is null, when sizing throws, or when sizing
        // returns null, so every path writes a value.
        if (c == null) {
            this.cacheSizeText.setText("0 MB");
        } else {
            String str;
            try {
                str = CacheCleaner.getFormattedSize(c);
            } catch (Exception localException) {
                localException.printStackTrace();
                str = "0 MB";
            }
            if (str != null) {
                this.cacheSizeText.setText(str);
            } else {
                this.cacheSizeText.setText("0 MB");
            }
        }
    }

    @Override
    protected void onResume() {
        // Recomputed on each resume so that the label matches the cache as it is when the screen
        // comes back to the front.
        refreshCacheSize();
        super.onResume();
    }

    /**
     * Cache2's topNews folder (external files, or internal ones without external storage), which
     * holds its folder topNews/<user>/activity.
     */
    public File getCacheDirectory() {
        // Two getParentFile steps climb from the activity file up to topNews; refreshCacheSize
        // handles a null result.
        return Cache2.newCacheFile(this).getParentFile().getParentFile();
    }

    @Override
    public void initData() {

    }

    private void showLogoutPopup() {
        /**
         * 退出的弹出框
         */
        if (logoutPopupView == null) {
            // The popup view is inflated once, and later calls reuse it together with its
            // listeners.
            logoutPopupView = LayoutInflater.from(this).inflate(
                    R.layout.popup_logout, null);
            Button dropOutButtonTop = (Button) logoutPopupView
                    .findViewById(R.id.popup_log_out);
            Button cancelButtonPopup = (Button) logoutPopupView
                    .findViewById(R.id.popup_cancel);
            dropOutButtonTop.setOnClickListener(this);
            cancelButtonPopup.setOnClickListener(this);
        }

        if (logoutPopup == null) {
            logoutPopup = new PopupWindow(logoutPopupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            logoutPopup.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x80000000);
            // A background combined with outside-touchable and focusable lets a tap outside the
            // popup, or the back key, dismiss it.
            logoutPopup.setBackgroundDrawable(dw);
            logoutPopup.setInputMethodMode(16);
            logoutPopup.setOutsideTouchable(true);
            logoutPopup.setFocusable(true);
            logoutPopup.setTouchable(true);
        }
        // Shown at the bottom of the top_layout view's window, centred horizontally, with no
        // offset.
        logoutPopup.showAtLocation((View) findViewById(R.id.top_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the tracing agent's trace for this screen straight after the base onCreate.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // This and the lifecycle overrides below each report the event to the tracing agent before
        // calling the base method.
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
