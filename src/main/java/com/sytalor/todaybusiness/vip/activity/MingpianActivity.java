/*
 * Shows a user's electronic business card, built from a user record fetched over the network for
 * the "user_id" Intent extra. initData starts the request, which shows a loading dialog and hands
 * the Call to the base activity's addToCallList. Every callback dismisses the dialog first.
 * Success passes the record to showUser, while token errors and other failures go to the base
 * activity's handlers. Tapping the card closes the page, and the lifecycle overrides report each
 * event to the tracing agent.
 */
package com.sytalor.todaybusiness.vip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.ui.LoadingDialog;
import retrofit2.Call;

/**
 * 电子名片页面
 */
@NBSInstrumented
public class MingpianActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {
    private LinearLayout cardLayout, certificateLayout;// 名片，企业认证
    private TextView nameView, phoneView, positionView, companyView, addressView;// 姓名、手机号、职位、公司
    /**
     * These fields hold the values from the most recent successful response.
     */
    private String vipName, phone, jobTitle, vipCompanyName, companyAddress, email;

    @Override
    public int getLayoutId() {
        return R.layout.mingpian_activity;
    }

    private LoadingDialog loader;

    /**
     * Assigns the views that initListeners and showUser use, so it must run before either of them.
     */
    @Override
    public void initViews() {
        loader = new LoadingDialog(this);

        cardLayout = (LinearLayout) findViewById(R.id.ll_mingpain);
        certificateLayout = (LinearLayout) findViewById(R.id.ll_renzheng_gs_v);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        phoneView = (TextView) findViewById(R.id.tv_user_phone);
        positionView = (TextView) findViewById(R.id.tv_suer_zhiwei);
        companyView = (TextView) findViewById(R.id.tv_user_company);
        addressView = (TextView) findViewById(R.id.tv_company_address);
    }

    @Override
    public void initListeners() {
        cardLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.ll_mingpain:
            onBackPressed();
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void loadUserData() {
        loader.show();
        // If the extra is absent, getStringExtra returns null, and that null is passed on as the
        // user id.
        Call<User> httpCall = NetLoader.start().getIUser().getUserData(getIntent().getStringExtra("user_id"));
        addToCallList(httpCall);
        // enqueue returns at once, so the views stay as the layout left them until a callback
        // arrives.
        httpCall.enqueue(new HttpResultCallback<User>() {
            @Override
            public void onResponse(Call<User> caller, User bean) {
                loader.dismiss();
                showUser(bean);
            }

            @Override
            public void onTokenError() {
                loader.dismiss();
                onTokenErrorProcess();
            }

            @Override
            public void onFailure(String message) {
                loader.dismiss();
                onFailErrorProcess(message);
            }

        });
    }

    private void showUser(User bean) {
        // A null body leaves both the views and the cached fields from any earlier response
        // unchanged.
        if (bean != null) {
            companyAddress = bean.getFeeAdress();
            jobTitle = bean.getFjob();
            vipName = bean.getBusUserVipName();
            email = bean.getFemail();
            phone = bean.getFphone();
            String fvipEE = bean.getFvipEE();
            vipCompanyName = bean.getBusUserVipEEName();

            // Whether the record has a company name decides if the certification block is shown at
            // all. The position, company and address are written only inside this block.
            if (vipCompanyName != null) {
                // If fvipEE is "Y", the position line shows the fixed label 所属人 instead of the job
                // title. Any other value, including null, shows the job title.
                if ("Y".equals(fvipEE)) {
                    positionView.setText("所属人");
                } else {
                    positionView.setText(jobTitle);
                }
                certificateLayout.setVisibility(View.VISIBLE);
                companyView.setText(vipCompanyName);
                addressView.setText(companyAddress);
            } else {
                // GONE also frees the block's layout space, which INVISIBLE would keep.
                certificateLayout.setVisibility(View.GONE);
            }
            // A null name or phone keeps the text already in the view instead of writing null.
            if (vipName != null) {
                nameView.setText(vipName);
            }
            if (phone != null) {
                phoneView.setText(phone);
            }

        }
    }

    @Override
    public void initData() {
        // The network request is this page's only data source, so nothing is filled in until it
        // returns.
        loadUserData();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Tracing starts only after the superclass onCreate has returned.
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // The tracing event is recorded before the superclass call, and the resume, start and stop
        // hooks below use the same order.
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
}
