/*
 * Lets the user change their nickname. The screen is prefilled from the "user_nicheng" intent
 * extra and capped at MAX_NICKNAME_LENGTH characters while typing. On save the trimmed text is
 * checked for emptiness and emoji, then sent as the only non-null field of a user-info update. On
 * success it is handed back to the caller with result code 1010 before the screen closes. The
 * lifecycle overrides report start, stop and creation events to the NBS tracing hooks around the
 * superclass calls.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

@NBSInstrumented
public class XiuGaiNichengActivity extends SlideLeftRightBaseActivity {
    /**
     * Character cap applied while typing by the TextLimitWatcher attached in addNicknameWatcher;
     * the save path does not re-check length.
     */
    private static final int MAX_NICKNAME_LENGTH = 15;

    private LinearLayout backLayout;
    private EditText nicknameEdit;
    private RelativeLayout deleteLayout;
    private RelativeLayout saveLayout;
    /**
     * Set from the trimmed input at save time and read again inside the success callback to build
     * the result intent.
     */
    private String nickname;
    private String originalNickname;
    /**
     * Shown just before the update request and dismissed in every callback branch, so it never
     * outlives the request.
     */
    private LoadingDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.nicheng_activity;
    }

    @Override
    public void initViews() {
        progressDialog = new LoadingDialog(this);
        backLayout = (LinearLayout) findViewById(R.id.ll_nicehg_back);
        deleteLayout=(RelativeLayout) findViewById(R.id.iv_niehng_delete);
        saveLayout=(RelativeLayout) findViewById(R.id.tv_nicehng_save);
        nicknameEdit = (EditText) findViewById(R.id.et_xiugai_nicehng);
        originalNickname = getIntent().getStringExtra("user_nicheng");
        // A missing or empty extra leaves the field blank; otherwise the cursor is placed after
        // the last character so typing appends.
        if (originalNickname!=null && !originalNickname.isEmpty()){
            nicknameEdit.setText(originalNickname);
            nicknameEdit.setSelection(originalNickname.length());
        }
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        addNicknameWatcher();
    }

    /**
     * 添加昵称字符个数限制监听
     */
    private void addNicknameWatcher() {
        TextLimitWatcher watcher = new TextLimitWatcher(null, MAX_NICKNAME_LENGTH, this);
        nicknameEdit.addTextChangedListener(watcher);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The enter and exit trace calls bracket the whole switch; every case ends in break rather
        // than return, so the exit call always runs.
        NBSEventTraceEngine.onClickEventEnter(v,this);
        switch (v.getId()){
            case R.id.ll_nicehg_back:
                onBackPressed();
                break;
            case R.id.tv_nicehng_save:
               // Trimming makes whitespace-only input count as empty, e.g. "   " becomes "" and
               // gets the prompt toast instead of a request.
               nickname = nicknameEdit.getText().toString().trim();
                if (nickname==null || nickname.isEmpty()){
                    ToastUtils.show(XiuGaiNichengActivity.this, "请输入昵称",Toast.LENGTH_SHORT);
                    break;
                }else if(CommonUtils.containsEmoji(nickname)){
                    ToastUtils.show(XiuGaiNichengActivity.this,R.string.error_emoji, Toast.LENGTH_SHORT);
                    break;
                }
                progressDialog.show();
                // Only the nickname is passed; the other five update fields are sent as null.
                Call<HttpResult> call = NetLoader.start().userInfoUpdate(nickname, null, null, null, null, null);
                addToCallList(call);
                call.enqueue(new HttpResultCallback<HttpResult>() {


                    @Override
                    public void onResponse(Call<HttpResult> call, HttpResult response) {
                        progressDialog.dismiss();
                        ToastUtils.show(XiuGaiNichengActivity.this, "修改成功", Toast.LENGTH_SHORT);
                          /*
                         * 将修改的昵称回传
                         * resultCode 1010表示修改昵称成功
                         */
                        Intent intent = new Intent();
                        intent.putExtra("user_nicheng", nickname);
                        setResult(1010, intent);
                        // The result is set before the screen is closed, which is required for the
                        // caller to receive it.
                        onBackPressed();
                    }

                    @Override
                    public void onTokenError() {
                        progressDialog.dismiss();
                        // Token and general failures are handed to the base activity's handlers
                        // after the dialog is closed; no result is set, so the caller gets no
                        // nickname back.
                        onTokenErrorProcess();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        progressDialog.dismiss();
                        onFailErrorProcess(errMsg);
                    }
                });
                break;
            case R.id.iv_niehng_delete:
                // Clearing the text also runs the length watcher, with an empty string.
                nicknameEdit.setText("");
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Tracing starts only after the superclass has created the activity.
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
