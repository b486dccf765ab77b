/*
 * Form that adds a company member from a phone number and a position. A save click first runs
 * validateInput, which trims both inputs into fields and sets the valid flag. onClick reads that
 * flag right afterwards, so the two calls must stay in that order. When the input is valid,
 * addMember sends both values; on success it shows a toast and clears the inputs while the screen
 * stays open for another entry.
 */
package com.sytalor.todaybusiness.mycenter.activity;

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
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.ui.LoadingDialog;

import retrofit2.Call;

@NBSInstrumented
public class TianjiaGSChengyuanActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {

    private LinearLayout backLayout;

    private EditText positionInput;

    private TextView saveView;

    private EditText phoneInput;

    private String phone;

    private String position;

    private LoadingDialog loadingDialog;

    /**
     * Result of the most recent validateInput run, meaningful only right after that call.
     */
    private boolean valid;

    @Override
    public int getLayoutId() {
        return R.layout.tianjia_chengyuan_activity;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);

        backLayout = (LinearLayout) findViewById(R.id.ll_add_chengyuan);
        positionInput = (EditText) findViewById(R.id.ed_cehngyuan_zhiwu);
        saveView = (TextView) findViewById(R.id.tv_add_cehngyuan_save);
        phoneInput = (EditText) findViewById(R.id.ed_phone_number);
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_add_chengyuan:
                onBackPressed();
                break;
            case R.id.tv_add_cehngyuan_save:
                // validateInput also fills phone and position, which addMember receives here.
                validateInput();
                if (valid){
                    addMember(phone, position);
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void addMember(String phone, String position) {
        loadingDialog.show();
        // The request carries only the phone and the position; this screen sends no company id.
        Call<HttpResult> call = NetLoader.start().getIUser().addNewMember(phone, position);
        addToCallList(call);
        call.enqueue(new HttpResultCallback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, HttpResult response) {
                // After a success both inputs are emptied, so a second tap on save fails the
                // length check until new values are typed. The dialog is dismissed last.
                ToastUtils.show(TianjiaGSChengyuanActivity.this, getString(R.string.operation_succeeded), Toast.LENGTH_SHORT);

                positionInput.setText("");
                phoneInput.setText("");


                loadingDialog.dismiss();
            }

            @Override
            public void onTokenError() {

                // Failures keep the typed values; only the dialog is closed before the base
                // handlers run.
                loadingDialog.dismiss();

                onTokenErrorProcess();
            }

            @Override
            public void onFailure(String errorMsg) {

                loadingDialog.dismiss();

                onFailErrorProcess(errorMsg);

            }
        });


    }

    private void validateInput() {
        // Reset on every run, so a failure from an earlier tap does not block a later valid entry.
        valid = true;
        phone = phoneInput.getText().toString().trim();
        position = positionInput.getText().toString().trim();

        // Only the length is checked: it must be exactly 11 characters after trimming, with no
        // check that they are digits. A 10-character entry fails here.
        if (phone.length() != 11){
            ToastUtils.show(TianjiaGSChengyuanActivity.this, getString(R.string.label_phone_wrong), Toast.LENGTH_SHORT);
            valid = false;
        } else if (position.isEmpty()){
            ToastUtils.show(TianjiaGSChengyuanActivity.this, getString(R.string.job_not_null), Toast.LENGTH_SHORT);
            valid = false;
        } else if (CommonUtils.containsEmoji(position)){
            valid = false;
            ToastUtils.show(TianjiaGSChengyuanActivity.this, R.string.error_emoji, Toast.LENGTH_SHORT);
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts after super.onCreate, and the other hooks report to the monitor before
        // calling super.
        super.onCreate(savedInstanceState);
	    NBSTraceEngine.startTracing(this.getClass().getName());
	}

    @Override
	public void onPostCreate(Bundle savedInstanceState) {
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
