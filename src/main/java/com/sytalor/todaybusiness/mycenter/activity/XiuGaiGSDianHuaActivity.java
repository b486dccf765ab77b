/*
 * Screen that edits the company phone. A save click trims the input and matches it against
 * phoneRegex. A mismatch shows a toast and clears the field, while a match reads the company id
 * from the "UDID" preferences and sends the update. On success the new phone is stored back under
 * "fphone" in the same preferences and the screen closes; on failure the server message is shown
 * and the screen stays open.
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
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.ui.LoadingDialog;

import retrofit2.Call;

@NBSInstrumented
public class XiuGaiGSDianHuaActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {

    private LinearLayout backLayout;
    private EditText phoneInput;
    private TextView saveView;
    private String phone;
    /**
     * String.matches needs the whole input to match. The first alternative is an optional 3 or 4
     * digit prefix with a hyphen, followed by 7 or 8 digits, so "010-12345678" and "12345678"
     * pass. The second is 1 followed by 10 more digits, 11 in all. "12-1234567" fails, since a
     * 2-digit prefix fits neither alternative.
     */
    private String phoneRegex = "(^(\\d{3,4}-)?\\d{7,8})$|(1[0-9]{10})";
    private LoadingDialog loadingDialog;
    /**
     * Shared "UDID" preferences: the company id is read from them and the saved phone is written
     * back to them.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    @Override
    public int getLayoutId() {
        return R.layout.gsxg_dianhua_activity;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        backLayout = (LinearLayout) findViewById(R.id.ll_gsxg_dianhua_back);
        phoneInput = (EditText) findViewById(R.id.et_gsxg_dianhua);
        // Plain text input rather than a phone keypad, set to wrap over several lines from the
        // top, so phoneRegex is the only check on what is typed.
        phoneInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        phoneInput.setGravity(Gravity.TOP);
        phoneInput.setSingleLine(false);
        phoneInput.setHorizontallyScrolling(false);
        saveView = (TextView) findViewById(R.id.tv_gsxg_dianhua_save);
        prefs = getSharedPreferences("UDID", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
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
            case R.id.ll_gsxg_dianhua_back:
                onBackPressed();
                break;
            case R.id.tv_gsxg_dianhua_save:
                phone = phoneInput.getText().toString().trim();
                if (!phone.matches(phoneRegex)){
                    ToastUtils.show(XiuGaiGSDianHuaActivity.this, "电话号码格式不正确", Toast.LENGTH_SHORT);
                    // The invalid entry is wiped, so the user retypes it from empty.
                    phoneInput.setText("");
                } else {
                    submitPhone();
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void submitPhone() {
        // The company id comes from the "fuserVipEEId" preference, and the given default is used
        // when the key is absent.
        String companyId = prefs.getString("fuserVipEEId", "");
        updateCompanyPhone(phone,companyId);
    }

    private void updateCompanyPhone(String phone, String companyId) {
        loadingDialog.show();
        // Of the eleven arguments only the sixth (the phone) and the eighth (the company id) are
        // set; the rest are passed as null.
        Call<HttpResult> call = NetLoader.start().updateUserEEVip(null, null, null, null, null, phone, null, companyId, null, null, null);
        addToCallList(call);
        call.enqueue(new HttpResultCallback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, HttpResult response) {

                loadingDialog.dismiss();

                ToastUtils.show(XiuGaiGSDianHuaActivity.this, "修改电话成功", Toast.LENGTH_SHORT);

                // The field holds the same validated value as the parameter, and commit writes
                // synchronously before the screen closes.
                prefsEditor.putString("fphone", XiuGaiGSDianHuaActivity.this.phone);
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

                // A failure only shows the raw message as a long toast, and the input keeps its
                // text so the user can retry.
                ToastUtils.show(XiuGaiGSDianHuaActivity.this, errorMsg, Toast.LENGTH_LONG);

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
