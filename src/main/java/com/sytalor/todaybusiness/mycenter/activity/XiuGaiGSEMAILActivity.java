/*
 * Lets the user edit the stored email value and send it to the server. initViews binds the views
 * and opens the "UDID" preferences. initListeners sends both buttons to onClick. onClick trims the
 * input and checks it against emailPattern before submitEmail runs. submitEmail shows a loading
 * dialog and sends the email with the stored fuserVipEEId through updateUserEEVip; on success it
 * writes the value under femail and leaves the screen. The remaining lifecycle overrides report to
 * the tracing agent around their super calls.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import retrofit2.Call;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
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

@NBSInstrumented
public class XiuGaiGSEMAILActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {
    private LinearLayout llBack;
    private TextView tvSave;
    private EditText etEmail;
    private SharedPreferences sharedPreferences;
    /**
     * Editor is made once in initViews from the same preferences object and reused for every
     * successful save.
     */
    private SharedPreferences.Editor editor;
    private String email;
    private LoadingDialog loadingDialog;
    private String emailPattern = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]+)+)$";

    @Override
    public int getLayoutId() {
        return R.layout.gsxg_youxiang_activity;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        llBack = (LinearLayout) findViewById(R.id.ll_gsxg_youxiang_back);
        etEmail = (EditText) findViewById(R.id.et_gsxg_youxiang);
        tvSave = (TextView) findViewById(R.id.tv_gsxg_youxiang_save);
        // Private preferences file: it supplies fuserVipEEId for the request and receives femail
        // once the server accepts the change.
        sharedPreferences = getSharedPreferences("UDID", Context.MODE_PRIVATE);


        // Multi-line input with text anchored to the top and horizontal scrolling off, so a long
        // value wraps inside the box; the save path still treats the whole text as one value.
        etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        etEmail.setGravity(Gravity.TOP);
        etEmail.setSingleLine(false);
        etEmail.setHorizontallyScrolling(false);

        editor = sharedPreferences.edit();
    }

    @Override
    public void initListeners() {
        llBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    private void submitEmail() {
        loadingDialog.show();
        // Only the fifth argument carries the new email. The eighth is the stored fuserVipEEId,
        // which falls back to an empty string when it was never saved.
        Call<HttpResult> call = NetLoader.start().updateUserEEVip(null, null, null, null,
                email, null, null, sharedPreferences.getString("fuserVipEEId", ""), null, null, null);
        // Registered with the base activity before enqueue, so the call is in the list before any
        // callback can run.
        addToCallList(call);
        call.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object result) {
                // Casts the untyped result to HttpResult and passes it to onSuccess, a plain
                // method of this callback rather than an override.
                onSuccess(call, (HttpResult) result);
            }

            public void onSuccess(Call<HttpResult> call, HttpResult result) {
                loadingDialog.dismiss();
                ToastUtils.show(XiuGaiGSEMAILActivity.this, "修改邮箱成功", Toast.LENGTH_SHORT);
                // The local copy changes only after the server accepts the email; commit writes
                // synchronously before the screen closes.
                editor.putString("femail", email);
                editor.commit();
                onBackPressed();
            }

            @Override
            public void onTokenError() {
                // Every outcome dismisses the dialog first so it does not outlive the request;
                // token and other failures go to the base activity handlers.
                loadingDialog.dismiss();
                onTokenErrorProcess();
            }

            @Override
            public void onFailure(String result) {
                loadingDialog.dismiss();
                onFailErrorProcess(result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The enter and exit trace calls bracket the switch, so every branch, a rejected input
        // included, reaches onClickEventExit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_gsxg_youxiang_back:
                onBackPressed();
                break;
            case R.id.tv_gsxg_youxiang_save:
                email = etEmail.getText().toString().trim();
                if (!email.matches(emailPattern)) {
                    ToastUtils.show(XiuGaiGSEMAILActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT);
                } else {
                    submitEmail();
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing starts only after super.onCreate has finished.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // In this and the following hooks the tracing agent is told first, then the superclass
        // runs.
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
