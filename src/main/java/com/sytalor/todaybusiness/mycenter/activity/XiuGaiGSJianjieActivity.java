/*
 * Lets the user edit the stored introduction text and send it to the server. initViews binds the
 * views, attaches a watcher tied to the count label and opens the "UDID" preferences. onClick
 * rejects blank text and text with emoji. submitIntro then sends the intro with the stored
 * fuserVipEEId through updateUserEEVip; on success it writes the text under fshortDesc and closes
 * the screen. The lifecycle overrides report to the tracing agent around their super calls.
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
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.common.utils.TextLimitWatcher;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.ui.LoadingDialog;

@NBSInstrumented
public class XiuGaiGSJianjieActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {
    private LinearLayout llBack;
    private TextView tvSave;
    private EditText etIntro;
    private SharedPreferences sharedPreferences;
    /**
     * Made once in initViews and reused for each successful save.
     */
    private SharedPreferences.Editor editor;
    private String intro;
    private LoadingDialog loadingDialog;
    /**
     * Count label handed to the TextLimitWatcher, which is built with the number 100.
     */
    private TextView tvIntroCount;

    @Override
    public int getLayoutId() {
        return R.layout.gsxg_jianjie_activity;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        tvIntroCount = (TextView) findViewById(R.id.tv_gsjj);
        llBack = (LinearLayout) findViewById(R.id.ll_gsxg_jianjie_back);
        etIntro = (EditText) findViewById(R.id.et_gsxg_jianjie);
        // The watcher needs tvIntroCount already bound, so the label lookup must stay above this
        // line.
        TextLimitWatcher textLimitWatcher = new TextLimitWatcher(tvIntroCount, 100, this);
        etIntro.addTextChangedListener(textLimitWatcher);
        tvSave = (TextView) findViewById(R.id.tv_gsxg_jianjie_save);
        // Private preferences file that supplies fuserVipEEId and receives fshortDesc after a
        // save.
        sharedPreferences = getSharedPreferences("UDID", Context.MODE_PRIVATE);

        // Multi-line input with text starting at the top and horizontal scrolling off, so long
        // text wraps within the box.
        etIntro.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        etIntro.setGravity(Gravity.TOP);
        etIntro.setSingleLine(false);
        etIntro.setHorizontallyScrolling(false);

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

    private void submitIntro() {
        loadingDialog.show();

        // Only the fourth argument carries the intro. The eighth is the stored fuserVipEEId, which
        // falls back to an empty string when absent.
        Call<HttpResult> call = NetLoader.start().updateUserEEVip(null, null, null, intro,
                null, null, null, sharedPreferences.getString("fuserVipEEId", ""), null, null, null);
        // Registered with the base activity before enqueue, so the call is listed before any
        // callback.
        addToCallList(call);
        call.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object result) {
                // Casts the untyped result to HttpResult and forwards it to onSuccess, a plain
                // method of this callback.
                onSuccess(call, (HttpResult) result);
            }

            public void onSuccess(Call<HttpResult> call, HttpResult result) {
                loadingDialog.dismiss();
                ToastUtils.show(XiuGaiGSJianjieActivity.this, "修改简介成功", Toast.LENGTH_SHORT);
                // The local copy is replaced only after the server accepts it; commit writes
                // synchronously before the screen closes.
                editor.putString("fshortDesc", intro);
                editor.commit();
                onBackPressed();
            }

            @Override
            public void onTokenError() {
                // Both error paths dismiss the dialog first, then hand off to the base activity
                // handlers.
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
        // The trace enter and exit calls bracket the switch, so rejected input still reaches
        // onClickEventExit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_gsxg_jianjie_back:
                onBackPressed();
                break;
            case R.id.tv_gsxg_jianjie_save:
                // Trimmed before the checks, so text of only spaces becomes empty and is rejected
                // below.
                intro = etIntro.getText().toString().trim();
                if (intro == null || intro.isEmpty()) {
                    ToastUtils.show(XiuGaiGSJianjieActivity.this, "请输入公司简介", Toast.LENGTH_SHORT);
                } else {

                    // 判断简介是否含有emoji
                    if (CommonUtils.containsEmoji(intro)) {
                        // Checked only after the empty test, so blank input gets the blank-text
                        // prompt rather than the emoji message.
                        ToastUtils.show(XiuGaiGSJianjieActivity.this, R.string.error_emoji, Toast.LENGTH_SHORT);
                        // This break leaves the switch, which skips submitIntro and continues at
                        // onClickEventExit.
                        break;
                    }

                    submitIntro();
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing starts once super.onCreate has returned.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // This and the following hooks notify the tracing agent before the superclass runs.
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
