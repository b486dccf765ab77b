/*
 * Shows in a WebView the page named by the launching intent's "notifi_url" extra, under a fixed
 * title, with a loading dialog up until a page finishes. initViews normalises the address, shows
 * the dialog and starts the load. It then installs a client that keeps followed links inside this
 * WebView and dismisses the dialog when a page finishes. The back row calls onBackPressed, and the
 * lifecycle overrides report to the NBS trace engine and state monitor around the base class
 * calls.
 */
package com.sytalor.todaybusiness.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.ui.LoadingDialog;

@NBSInstrumented
public class SECSystemNotifiActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {
    private TextView titleView;
    private WebView webView;
    private RelativeLayout backLayout;
    /**
     * Created in initViews and shown just before the load; NotificationWebViewClient dismisses it
     * in onPageFinished.
     */
    private LoadingDialog progress;

    @Override
    public int getLayoutId() {
        return R.layout.sec_system_notification;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title_name);
        titleView.setText(R.string.tv_sec_notifi);

        webView = (WebView) findViewById(R.id.wv_system_notification);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);

        progress = new LoadingDialog(this);

        Intent intent = getIntent();
        String notifiUrl = intent.getStringExtra("notifi_url");
        if (notifiUrl != null) {
            if (!notifiUrl.startsWith("http")) {
                notifiUrl = "http://" + notifiUrl;
            }
        } else {
            // With no extra, an empty string is loaded instead of passing null to loadUrl.
            notifiUrl = "";
        }
        progress.show();
        webView.loadUrl(notifiUrl);
        webView.setWebViewClient(new NotificationWebViewClient());
    }

    @Override
    public void initListeners() {
        // The activity itself is the listener; onClick below handles this row.
        backLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Only the back row has a case; clicks on other views just pass through the trace calls.
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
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

    private class NotificationWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url here and returning true keeps every followed link inside this
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs on each finished page, so later navigations dismiss the dialog again too.
            progress.dismiss();
            System.out.println("页面加载结束");
        }


    }
}
