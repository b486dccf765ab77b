/*
 * Shows either the app's about screen with the installed version name, or a WebView loading a
 * signed server page when started with EXTRA_MODE set to MODE_CERT or MODE_REGISTER_AGREE.
 * initViews fills in the version text. initData then reads the mode, swaps the about layout for
 * the WebView and loads a URL that buildUrl builds from the login token, the server timestamp and
 * a native signature. The stored mode also decides how the back key behaves, and
 * SameWindowWebViewClient keeps link clicks inside the same WebView.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import com.sytalor.todaybusiness.config.ServerHosts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sytalor.sign.jni.Jni;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.cache.ServerTimeStamp;

@NBSInstrumented
public class AboutUsActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {

    /**
     * 模式默认
     */
    public static final int MODE_DEFAULT = 1;
    /**
     * 模式认证
     */
    public static final int MODE_CERT = 2;
    /**
     * 模式登记协议
     */
    public static final int MODE_REGISTER_AGREE = 3;
    /**
     * Extra模式
     */
    public static final String EXTRA_MODE = "mode";
    /**
     * 返回按钮
     */
    private LinearLayout backLayout;
    /**
     * 版本
     */
    private TextView versionText;
    /**
     * 设置文本
     */
    private TextView settingText;
    /**
     * 认证展示页面
     */
    private WebView webView;
    /**
     * 关于我们视图
     */
    private RelativeLayout aboutLayout;
    /**
     * 模式
     */
    private int mode;

    @Override
    public int getLayoutId() {
        return R.layout.about_us;
    }

    @Override
    public void initViews() {
        backLayout= (LinearLayout) findViewById(R.id.ll_aboutus_back);
        versionText= (TextView) findViewById(R.id.tv_version);
        settingText= (TextView) findViewById(R.id.tv_setting);
        webView= (WebView) findViewById(R.id.webView);
        aboutLayout= (RelativeLayout) findViewById(R.id.rl_about);

        // The version name is shown with a "V " prefix, so version 1.2.0 displays as "V 1.2.0".
        String currentVersion =getVersionName(AboutUsActivity.this);
        versionText.setText("V "+currentVersion);
    }

    /**
     * 构建Url
     * @param url
     * @return
     */
    private String buildUrl(String url) {
        // The path is appended straight after the host and the query follows with no separator, so
        // the path must end in "?". For example, "app/cert?" becomes host +
        // "app/cert?ftoken=<token>&ftimestamp=<time>&fsign=<sig>".
        url = ServerHosts.of("https://www.app-host.example/")+url;
        String fullUrl = url;
        fullUrl += "ftoken=" + CommonUtils.getToken();
        // The timestamp comes from the server time cache, not from the device clock.
        String time = String.valueOf(ServerTimeStamp.getServerTimeStamp());
        fullUrl += "&ftimestamp=" + time;
        // The signature is computed over the whole URL built so far, token and timestamp included.
        // fsign must therefore be appended last, and the parameter order must stay as it is.
        String md5 = Jni.getCustomInfoMD5(null, fullUrl);
        fullUrl += "&fsign=" + md5;
        return fullUrl;
    }

    /**
     * 获取当前版本
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        return fetchPackageInfo(context).versionName;
    }

    /**
     * 获取包信息。
     * @param context 应用 Context。
     * @return 应用包信息。
     */
    private static PackageInfo fetchPackageInfo(Context context) {
        // If the package lookup throws, the exception is only printed and null is returned to the
        // caller.
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pinfo;
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Without the extra, mode is MODE_DEFAULT and neither branch runs, so the about layout
        // stays as inflated.
        mode = intent.getIntExtra(EXTRA_MODE, MODE_DEFAULT);
        // Both web modes hide the about layout and show the WebView. They differ only in the title
        // text and the page path.
        if(mode == MODE_CERT){
            settingText.setText("认证规范");
            webView.setVisibility(View.VISIBLE);
            aboutLayout.setVisibility(View.GONE);
            String fullUrl = buildUrl("app/cert?");
            webView.loadUrl(fullUrl); //获取页面
            // The client is set after loadUrl, so it governs navigations that the page starts
            // rather than this first load.
            webView.setWebViewClient(new SameWindowWebViewClient());
        }else if(mode == MODE_REGISTER_AGREE){
            settingText.setText("今日商机协议");
            webView.setVisibility(View.VISIBLE);
            aboutLayout.setVisibility(View.GONE);

            String fullUrl = buildUrl("app/registeragree?");
            webView.loadUrl(fullUrl);
            webView.setWebViewClient(new SameWindowWebViewClient());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only MODE_CERT steps back through WebView history. In MODE_REGISTER_AGREE, or once the
        // history is empty, the key goes straight to the superclass handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){ //回退键
            if(mode == MODE_CERT && webView.canGoBack()) {
                webView.goBack();
                return true;
            }else if(mode == MODE_DEFAULT) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Back is the only click handled here, since initListeners registers only backLayout.
        switch (v.getId()){
            case R.id.ll_aboutus_back://返回

                onBackPressed();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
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

    /**
     * Loading the URL itself and returning true keeps every link the page follows inside this
     * WebView instead of handing it to another app.
     */
    private class SameWindowWebViewClient extends WebViewClient {
        /*
         * (non-Javadoc)
         *
         * @see
         * android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit
         * .WebView, java.lang.String)
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
