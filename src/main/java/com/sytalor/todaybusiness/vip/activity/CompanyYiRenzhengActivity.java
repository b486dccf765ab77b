/*
 * Displays a certified company member's details, read from a CommpanyBean passed in the launching
 * Intent under the key "commpanybean". initViews looks up the views and reads the bean,
 * initListeners wires the back row, and initData copies the bean's text fields into the views.
 * When the bean's delete flag is "E" it also sets the title and shows a one-year certification
 * window that starts on the creation date. The lifecycle overrides report each event to the
 * tracing agent around the superclass call.
 */
package com.sytalor.todaybusiness.vip.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.sytalor.todaybusiness.bean.CommpanyBean;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.ui.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 企业会员已经认证页面
 */
@NBSInstrumented
public class CompanyYiRenzhengActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {
    private TextView companyNameView, shortNameView, addressView, contactNameView, contactPhoneView, titleView;
    private LinearLayout backLayout;
    private TextView startTimeView, endTimeView;
    private CommpanyBean company;
    private SharedPreferences prefs;
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.gs_yirenzheng;
    }

    private LoadingDialog loader;

    /**
     * Assigns every view field that initListeners and initData use, so it must run before either of
     * them.
     */
    @Override
    public void initViews() {
        loader = new LoadingDialog(this);

        Intent intent = getIntent();
        prefs = getSharedPreferences("UDID", Context.MODE_PRIVATE);
        userId = prefs.getString("curUserId", "");

        // The launcher must supply a CommpanyBean under this key, because fillCompanyInfo
        // dereferences it with no null check.
        company = (CommpanyBean) intent.getSerializableExtra("commpanybean");
        backLayout = (LinearLayout) findViewById(R.id.ll_rzgs_message_back);
        companyNameView = (TextView) findViewById(R.id.et_renzheg_gsq_name);
        shortNameView = (TextView) findViewById(R.id.et_rzgs_jiancehng);
        addressView = (TextView) findViewById(R.id.ed_gsrz_dizhi);
        contactNameView = (TextView) findViewById(R.id.et_name);
        contactPhoneView = (TextView) findViewById(R.id.et_phone);
        titleView = (TextView) findViewById(R.id.tv_vipee_title);
        startTimeView = (TextView) findViewById(R.id.tv_time1);
        endTimeView = (TextView) findViewById(R.id.tv_time2);
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        fillCompanyInfo();
    }

    private void fillCompanyInfo() {
        addressView.setText(company.getFadress());
        shortNameView.setText(company.getFshortName());
        companyNameView.setText(company.getFfullName());

        contactNameView.setText(company.getFpersion());
        contactPhoneView.setText(company.getFphone());
        String fdel = company.getFdel();
        String fstatus = company.getFstatus();

        // The constant comes first, so a null flag just skips this branch. In that case the title
        // and both date views keep whatever text the layout gives them.
        if ("E".equals(fdel)) {
            showCertificateDates(fstatus, company.getFcreateTime());
        }
    }

    // Shows the certification period: from the creation date to one year later
    private void showCertificateDates(String state, String createTime) {
        titleView.setText("企业认证");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar curCal = Calendar.getInstance();
        try {
            // The first ten characters are taken as the yyyy-MM-dd part, so any time-of-day suffix
            // is dropped. A string shorter than ten characters throws
            // StringIndexOutOfBoundsException, which the catch below does not handle.
            curCal.setTime(format.parse(createTime.substring(0, 10)));
            // Calendar.add clamps the day of month, so a start on 29 February ends on 28 February
            // of the next year.
            curCal.add(Calendar.YEAR, 1);
            String endDate = format.format(curCal.getTime());
            // The start date shows the raw substring rather than the re-formatted parse. The
            // lenient default parser can roll an out-of-range month or day forward, so this text
            // can differ from the date the end was computed from.
            startTimeView.setText(createTime.substring(0, 10));
            endTimeView.setText(endDate);
        } catch (ParseException e) {
            startTimeView.setText("获取时间错误");
            endTimeView.setText("获取时间错误");
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The back row is the only view that registers this listener, so every other id falls
        // through with no action.
        switch (v.getId()) {
        case R.id.ll_rzgs_message_back:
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
        // The tracing event is recorded before the superclass runs; onStart and onStop below
        // follow the same order.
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
