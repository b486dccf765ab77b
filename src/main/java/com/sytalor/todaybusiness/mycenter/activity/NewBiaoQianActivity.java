/*
 * Lets the user type a new tag name, checks it, sends it to the server with the user id from the
 * launching intent, and on reply hands the name back to the caller. initViews reads the user_id
 * extra and attaches a TextLimitWatcher with a limit of 8 to the input. A save tap in onClick
 * trims and validates the text, and submitTag then passes it on to createTag. The loading dialog
 * is shown before the request and dismissed on every callback path. The tagName field carries the
 * validated name from onClick to back, which sets the result before the screen closes.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import android.content.Intent;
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
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.common.utils.TextLimitWatcher;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.ui.LoadingDialog;

import retrofit2.Call;

/**
 * 新增标签
 */
@NBSInstrumented
public class NewBiaoQianActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {

    private LinearLayout backLayout;
    private RelativeLayout saveLayout;
    private EditText tagNameInput;
    private LoadingDialog loadingDialog;
    /**
     * Taken from the user_id intent extra; getStringExtra gives null if the caller did not set it.
     */
    private String userId;
    private String tagName;

    @Override
    public int getLayoutId() {
        return R.layout.new_biaoqian_activity;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        userId = getIntent().getStringExtra("user_id");
        backLayout = (LinearLayout) findViewById(R.id.ll_biaoqian_back);
        tagNameInput = (EditText) findViewById(R.id.et_lable_name);

        /**
         * 限制输入的字数
         */
        final TextLimitWatcher mTextWatcher = new TextLimitWatcher(
                null, 8, this);
        tagNameInput.addTextChangedListener(mTextWatcher);

        saveLayout = (RelativeLayout) findViewById(R.id.rl_new_save);
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, NewBiaoQianActivity.this);
        switch (v.getId()) {
            case R.id.ll_biaoqian_back:
                // Leaves with no result.
                onBackPressed();
                break;
            case R.id.rl_new_save:
                // Trimming first means input made only of spaces counts as empty.
                tagName = tagNameInput.getText().toString().trim();
                if (tagName.isEmpty()) {
                    ToastUtils.show(this, R.string.error_empty, Toast.LENGTH_SHORT);
                    // These early returns skip the trace-exit call at the bottom of the method, so
                    // each one ends the click trace itself.
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                } else if (CommonUtils.containsEmoji(tagName)) {
                    ToastUtils.show(this, R.string.error_emoji, Toast.LENGTH_SHORT);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                submitTag(tagName);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 提交标签
     */
    private void submitTag(String tagName) {
        createTag(tagName, userId);
    }

    /**
     * 返回数据到上级页面
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("lable_name", tagName);
        // The caller receives result code 2 with the name under lable_name. The result must be set
        // before onBackPressed finishes the screen, which is why handleResult calls back first.
        setResult(2, intent);
    }

    /**
     * 新增标签提交
     */
    private void createTag(final String tagName, String userId) {
        loadingDialog.show();
        Call<HttpResult> httpCall = NetLoader.start().getIUserGroup().createTag(tagName, userId);
        addToCallList(httpCall);
        httpCall.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                handleResult(call, (HttpResult) o);
            }

            public void handleResult(Call<HttpResult> call, HttpResult httpResult) {

                // httpResult is not inspected: any reply that reaches onResponse is treated as a
                // saved tag and closes the screen.
                loadingDialog.dismiss();
                back();
                onBackPressed();
            }

            @Override
            public void onTokenError() {
                // Each failure path dismisses the dialog and hands over to the base activity's
                // handler; no result is set and the screen is not closed here.
                loadingDialog.dismiss();
                NewBiaoQianActivity.this.onTokenErrorProcess();
            }

            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
                NewBiaoQianActivity.this.onFailErrorProcess(error);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(this.getClass().getName());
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
