/*
 * Lets the user edit the stored short name and send it to the server. initViews binds the views,
 * attaches a length watcher and opens the "UDID" preferences. onClick rejects blank input, and
 * submitShortName sends the value with the stored fuserVipEEId through updateUserEEVip. On success
 * it writes the name under fshortName and leaves the screen. The lifecycle overrides report to the
 * tracing agent around their super calls.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import retrofit2.Call;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.sytalor.todaybusiness.common.utils.TextLimitWatcher;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.global.BaseActivity;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.ui.LoadingDialog;

@NBSInstrumented
public class XiuGaiGSJianChengActivity extends BaseActivity implements TraceFieldInterface {
    private LinearLayout llBack;
    private TextView tvSave;
    private EditText etShortName;
    private String shortName;
    private SharedPreferences sharedPreferences;
    /**
     * Created once in initViews and reused; nothing is written through it until a save succeeds.
     */
    private SharedPreferences.Editor editor;
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.gsxg_jiancheng_activity;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        // Watcher built with no view and the number 10, then attached to the short-name field
        // below.
        TextLimitWatcher textLimitWatcher = new TextLimitWatcher(null, 10, this);
        llBack = (LinearLayout) findViewById(R.id.ll_gsxg_jiancehng_back);
        etShortName = (EditText) findViewById(R.id.et_gsxg_jiancheng);
        etShortName.addTextChangedListener(textLimitWatcher);
        tvSave = (TextView) findViewById(R.id.tv_gsxg_jiancheng_save);
        // Same private preferences file used for the vip id lookup and for storing the saved name.
        sharedPreferences = getSharedPreferences("UDID", Context.MODE_PRIVATE);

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

    private void submitShortName() {
        loadingDialog.show();
        Call<HttpResult> call = NetLoader.start().updateUserEEVip(null, shortName, null, null,
                null, null, null, sharedPreferences.getString("fuserVipEEId", ""), null, null, null);
        // Added to the base activity's call list before it is enqueued.
        addToCallList(call);
        call.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object result) {
                // Casts the untyped result and forwards it to onSuccess, which is a plain method
                // of this callback.
                onSuccess(call, (HttpResult) result);
            }

            public void onSuccess(Call<HttpResult> call, HttpResult result) {
                loadingDialog.dismiss();
                ToastUtils.show(XiuGaiGSJianChengActivity.this, "修改简称成功", Toast.LENGTH_SHORT);
                // The stored name changes only after the server accepts it; commit writes
                // synchronously before onBackPressed leaves.
                editor.putString("fshortName", shortName);
                editor.commit();
                onBackPressed();
            }

            @Override
            public void onTokenError() {
                // Both error paths dismiss the dialog before handing off to the base activity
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
        // The trace enter and exit calls wrap the switch, so every branch reaches
        // onClickEventExit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_gsxg_jiancehng_back:
                onBackPressed();
                break;
            case R.id.tv_gsxg_jiancheng_save:
                // The value is kept in the field so the callback stores exactly what was sent.
                shortName = etShortName.getText().toString().trim();
                // Input of only spaces trims to an empty string and is rejected here, so no
                // request is made.
                if (shortName == null || shortName.isEmpty()) {
                    ToastUtils.show(XiuGaiGSJianChengActivity.this, "请输入公司简称", Toast.LENGTH_SHORT);
                } else {
                    submitShortName();
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing begins after super.onCreate has completed.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // This and the following hooks notify the tracing agent before calling the superclass.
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
