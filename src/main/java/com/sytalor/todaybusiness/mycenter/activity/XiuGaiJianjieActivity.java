/*
 * Lets the user edit their introduction, starting from text passed in the launching Intent, and
 * sends it through userInfoUpdate. initViews binds the views and prefills the field from the
 * "User_jianjie" extra. initListeners wires the buttons and adds the length watcher, so it needs
 * etIntro already bound. On save, onClick rejects blank or emoji text, then makes the request
 * inline. Success returns the new text to the caller as an activity result instead of writing it
 * to preferences. The lifecycle overrides report to the tracing agent around their super calls.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import retrofit2.Call;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.common.utils.TextLimitWatcher;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.ui.LoadingDialog;

@NBSInstrumented
public class XiuGaiJianjieActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {


    private LinearLayout llBack;
    /**
     * Save control is a RelativeLayout even though its id is named like a text view; the cast must
     * match the layout.
     */
    private RelativeLayout rlSave;
    private EditText etIntro;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Text received from the launching Intent; when it is null or empty, the field stays blank.
     */
    private String initialIntro;
    /**
     * Trimmed text from the last save attempt, read again by the success callback.
     */
    private String intro;
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.jianjie_activity;
    }

    private void setupTextWatcher() {
        // Watcher built with no view and the number 50, attached to the intro field.
        TextLimitWatcher textLimitWatcher = new TextLimitWatcher(null, 50, this);
        etIntro.addTextChangedListener(textLimitWatcher);
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        llBack = (LinearLayout) findViewById(R.id.ll_jianjie_back);
        etIntro = (EditText) findViewById(R.id.et_jianjie);
        rlSave = (RelativeLayout) findViewById(R.id.tv_jianjie_save);
        sharedPreferences = getSharedPreferences("UDID", Context.MODE_PRIVATE);

        initialIntro = getIntent().getStringExtra("User_jianjie");
        if (initialIntro != null && !initialIntro.isEmpty()) {
            etIntro.setText(initialIntro);
            // Puts the cursor after the last character; a 12-character intro gets selection index
            // 12.
            etIntro.setSelection(initialIntro.length());
        }

        editor = sharedPreferences.edit();
    }

    @Override
    public void initListeners() {
        llBack.setOnClickListener(this);
        rlSave.setOnClickListener(this);
        // Runs after the views are bound; if etIntro were still null here, adding the listener
        // would throw NullPointerException.
        setupTextWatcher();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_jianjie_back:
                onBackPressed();
                break;
            case R.id.tv_jianjie_save:
                intro = etIntro.getText().toString().trim();
                // Text of only spaces trims to an empty string and is rejected, so no request is
                // made.
                if (intro == null || intro.isEmpty()) {
                    ToastUtils.show(XiuGaiJianjieActivity.this, "请输入简介", Toast.LENGTH_SHORT);
                } else {

                    // 判断简介是否含有emoji
                    if (CommonUtils.containsEmoji(intro)) {
                        ToastUtils.show(XiuGaiJianjieActivity.this, R.string.error_emoji, Toast.LENGTH_SHORT);
                        // This break leaves the switch, so no dialog or request starts and control
                        // goes to onClickEventExit.
                        break;
                    }

                    loadingDialog.show();

                    // Only the third argument carries the intro; unlike the company screens, no
                    // stored vip id is sent.
                    Call<HttpResult> call = NetLoader.start().userInfoUpdate(null, null, intro, null, null, null);
                    // Added to the base activity's call list before it is enqueued.
                    addToCallList(call);
                    call.enqueue(new HttpResultCallback() {
                        @Override
                        public void onResponse(Call call, Object result) {
                            // Casts the untyped result and forwards it to onSuccess, a plain
                            // method of this callback.
                            onSuccess(call, (HttpResult) result);
                        }

                        public void onSuccess(Call<HttpResult> call, HttpResult result) {
                            loadingDialog.dismiss();
                            ToastUtils.show(XiuGaiJianjieActivity.this, "修改简介成功", Toast.LENGTH_SHORT);
                            Intent data = new Intent();
                            data.putExtra("user_jianjie", intro);
                            // Result code 1003, with the trimmed text under "user_jianjie", is set
                            // before onBackPressed so the caller receives it when this screen
                            // closes.
                            setResult(1003, data);
                            onBackPressed();
                        }

                        @Override
                        public void onTokenError() {
                            // Both error paths dismiss the dialog before handing off to the base
                            // activity handlers, and no result is set.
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
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing starts after super.onCreate completes.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // This and the following hooks tell the tracing agent first, then call the superclass.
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
