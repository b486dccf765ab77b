/*
 * Lets the user replace a member's job title. initViews reads the member id and the current title
 * from the intent extras, then shows the current title or a placeholder. The save button passes
 * the trimmed input to saveDuty, which rejects blank text, shows a loading dialog and sends
 * updateMember through the user service. Every callback path dismisses the dialog, but only
 * success shows a confirmation and leaves the screen.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.ui.LoadingDialog;
import retrofit2.Call;

@NBSInstrumented
public class BianjiZhiWuActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {

    /**
     * 返回点击事件
     */
    private LinearLayout backLayout;
    /**
     * 编辑职务
     */
    private EditText dutyEdit;
    /**
     * 保存TextView点击事件
     */
    private TextView saveText;
    /**
     * 当前职务TextView
     */
    private TextView currentDutyText;
    /**
     * 加载dialog
     */
    private LoadingDialog loadingDialog;

    /**
     * This is the member id sent with the update, read from the fuserVipEEMemberId extra.
     */
    private String memberId;
    /**
     * This is the title shown on entry, read from the fjob extra; the value that gets saved comes
     * from the edit box instead.
     */
    private String duty;

    @Override
    public int getLayoutId() {
        return R.layout.bianji_zhiwu_activity;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        Intent intent = getIntent();
        memberId =intent.getStringExtra("fuserVipEEMemberId");
        duty  =intent.getStringExtra("fjob");

        backLayout = (LinearLayout) findViewById(R.id.ll_bjzw_back);
        dutyEdit = (EditText) findViewById(R.id.ed_bjzw_zhiwu);
        saveText = (TextView) findViewById(R.id.tv_bjzw_save);
        currentDutyText = (TextView) findViewById(R.id.tv_bjzw_now);
        //职务
        if(duty == null ){
            currentDutyText.setText(R.string.no_duty);
        }else{
            currentDutyText.setText(getString(R.string.set_duty,duty));
        }

    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.ll_bjzw_back://返回页面
                onBackPressed();
                break;
            case R.id.tv_bjzw_save://保存
                // The input is trimmed first, so whitespace-only text reaches saveDuty as empty
                // and is refused there. This local variable shadows the duty field.
                String duty = dutyEdit.getText().toString().trim();
                saveDuty(duty, memberId);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 保存职务
     */
    public void saveDuty(String duty, String memberId) {
        // An empty title shows a prompt and sends nothing, so the dialog is never shown for it.
        if (duty == null || duty.isEmpty()) {
            ToastUtils.show(this, R.string.input_new_duty, Toast.LENGTH_SHORT);
            return;
        }
        loadingDialog.show();
        Call<HttpResult> call = NetLoader.start().getIUser()
                .updateMember(memberId, duty);
        // The call is registered with the base class's call list before it is enqueued.
        addToCallList(call);
        call.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                // onResponse casts the result and forwards it to onSuccess, which is not an
                // override and is called only from here.
                onSuccess(call, (HttpResult) o);
            }

            @Override
            public void onFailure(String s) {
                loadingDialog.dismiss();
                // Failure keeps the user on this screen with the typed text still in place.
                onFailErrorProcess(s);
            }

            public void onSuccess(Call<HttpResult> call, HttpResult result) {
                ToastUtils.show(BianjiZhiWuActivity.this,
                        R.string.change_duty_success, Toast.LENGTH_SHORT);
                loadingDialog.dismiss();
                // The dialog is dismissed before onBackPressed, so it is already closed when the
                // screen goes away.
                onBackPressed();
            }

            @Override
            public void onTokenError() {
                loadingDialog.dismiss();
                onTokenErrorProcess();
            }
        });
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
}
