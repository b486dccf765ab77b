/*
 * Screen that edits the company address. A save click trims the input and rejects an empty value
 * or one containing emoji with a toast; otherwise it calls submitAddress. That method sends the
 * address with the company id read from the "UDID" preferences. On success it stores the address
 * under "fadress" there and closes the screen; on failure the base error handler runs and the
 * screen stays open.
 */
package com.sytalor.todaybusiness.mycenter.activity;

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
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.ui.LoadingDialog;

import retrofit2.Call;

@NBSInstrumented
public class XiuGaiGSDizhiActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {

    private LinearLayout backLayout;
    private EditText addressInput;
    private TextView saveView;
    private String address;
    private LoadingDialog loadingDialog;
    /**
     * Source of the company id and target for the saved address.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    public int getLayoutId() {
        return R.layout.gsxg_dizhi_activity;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        backLayout = (LinearLayout) findViewById(R.id.ll_gsxg_dizhi_back);
        addressInput = (EditText) findViewById(R.id.et_gsxg_dizhi);
        saveView = (TextView) findViewById(R.id.tv_gsxg_dizhi_save);
        prefs = getSharedPreferences("UDID", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Lets the address wrap over several lines, starting at the top of the box.
        addressInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        addressInput.setGravity(Gravity.TOP);
        addressInput.setSingleLine(false);
        addressInput.setHorizontallyScrolling(false);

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
        // The tracing enter and exit calls bracket the whole switch, so every click is reported
        // whichever branch runs.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_gsxg_dizhi_back:
                onBackPressed();
                break;
            case R.id.tv_gsxg_dizhi_save:
                address = addressInput.getText().toString().trim();
                // A whitespace-only entry trims to empty and gets the prompt; emoji are checked
                // only once the text is non-empty.
                if (address == null || address.isEmpty()){
                    ToastUtils.show(XiuGaiGSDizhiActivity.this, "请输入公司地址", Toast.LENGTH_SHORT);
                } else if (CommonUtils.containsEmoji(address)){
                    ToastUtils.show(XiuGaiGSDizhiActivity.this, R.string.error_emoji, Toast.LENGTH_SHORT);
                } else {
                    submitAddress();
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void submitAddress() {

        loadingDialog.show();
        // The company id is read at submit time, so the value currently stored under
        // "fuserVipEEId" is the one sent.
        String companyId = prefs.getString("fuserVipEEId", "");
        // The address is the third of the eleven arguments and the company id the eighth; all the
        // others are null.
        Call<HttpResult> call = NetLoader.start().updateUserEEVip(null, null, address, null, null, null, null, companyId, null, null, null);
        addToCallList(call);
        call.enqueue(new HttpResultCallback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, HttpResult response) {


                // The dialog is dismissed before the toast and the preference write.
                loadingDialog.dismiss();

                ToastUtils.show(XiuGaiGSDizhiActivity.this, "修改地址成功", Toast.LENGTH_SHORT);

                // Stores the address field set at the last save click, and commit writes
                // synchronously before onBackPressed closes the screen.
                prefsEditor.putString("fadress", address);
                prefsEditor.commit();
                onBackPressed();
            }

            @Override
            public void onTokenError() {

                loadingDialog.dismiss();

                onTokenErrorProcess();
            }

            @Override
            public void onFailure(String errorMsg) {

                loadingDialog.dismiss();

                // Failures go to the base handler instead of a raw toast, and the input keeps its
                // text.
                onFailErrorProcess(errorMsg);


            }
        });

    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts after super.onCreate, and the later hooks report to the monitor before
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
