/*
 * Shows a web help page inside the activity, or, when the starting intent's "dowmload" extra is
 * true, a different page with the title set to "最新版本". initViews chooses the address and
 * configures the WebView, initData loads it, and the back row leaves through onBackPressed. The
 * remaining lifecycle overrides only report to the NBS tracing agent around the base class calls.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import com.sytalor.todaybusiness.config.ServerHosts;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;

/**
 *
 * 帮助中心界面
 */

@NBSInstrumented
public class HelpCenterActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {

    /**
     * Set from the intent in initViews; switches both the title text and the start page.
     */
    private boolean downloadMode=false;//默认不是下载模式
    private WebView webView;
    /**
     * Chosen in initViews and loaded once in initData, so it must be set before initData runs.
     */
    private String url="";
    private TextView settingText;
    private LinearLayout backLayout;

    @Override
    public int getLayoutId() {
        return R.layout.help_center;
    }


    @Override
    public void initViews() {
        downloadMode=getIntent().getBooleanExtra("dowmload",false);
        webView=(WebView)findViewById(R.id.webView);
        settingText=(TextView)findViewById(R.id.tv_setting);
        url=ServerHosts.of("http://www.helpdesk.example/faq");
        if(downloadMode){
            settingText.setText("最新版本");
            url = ServerHosts.of("http://www.helpdesk.example");
        }
        // JavaScript is enabled so scripts on the loaded pages run; LOAD_CACHE_ELSE_NETWORK serves
        // any cached copy, even an expired one, and goes to the network only when nothing is
        // cached.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//缓存
        backLayout= (LinearLayout) findViewById(R.id.ll_help_back);
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
      webView.loadUrl(url);
        // The client is installed right after loadUrl is called; from then on, link navigation
        // passes through UrlLoadingWebViewClient.
        webView.setWebViewClient(new UrlLoadingWebViewClient());
    }



    /**
     * Keeps link clicks in this WebView: each requested address is loaded in the same view, and
     * returning true tells the WebView the load is already handled.
     */
    private class UrlLoadingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key to the base class unchanged; nothing here steps back through earlier
        // WebView pages.
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onClick(View v) {
        // The Enter and Exit calls bracket the switch so the agent records the click; any new case
        // must stay between them.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_help_back:
                onBackPressed();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Each start and stop is reported to the agent before the base class runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
