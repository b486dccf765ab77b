/*
 * Edits the user's address. The box is prefilled with the cursor at the end of the text. On save,
 * the trimmed text must be non-empty and free of emoji before saveAddress sends it. Once the
 * request's callback runs, the address goes back to the caller with RESULT_OK and the screen
 * closes. Back leaves without a result.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.common.utils.TextLimitWatcher;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.ui.LoadingDialog;

/**
 * Edits the user's address through userInfoUpdate (fadress). The current address arrives in the
 * "userAddress" extra; the saved one goes back to the caller under the same key.
 */
public class AddressActivity extends SlideLeftRightBaseActivity {
    private LinearLayout backLayout;
    private RelativeLayout saveLayout;
    private EditText addressEdit;
    /**
     * Set from the trimmed input just before saving and read again in the callback, so the
     * returned value is the one that was sent.
     */
    private String address;
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.address_activity;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        backLayout = (LinearLayout) findViewById(R.id.ll_address_back);
        saveLayout = (RelativeLayout) findViewById(R.id.tv_address_save);
        addressEdit = (EditText) findViewById(R.id.et_address);
        String current = getIntent().getStringExtra("userAddress");
        if (current != null && !current.isEmpty()) {
            addressEdit.setText(current);
            // Moves the cursor past the prefilled text.
            addressEdit.setSelection(current.length());
        }
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        // Attaches TextLimitWatcher with 30 as its limit.
        addressEdit.addTextChangedListener(new TextLimitWatcher(null, 30, this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address_back:
                onBackPressed();
                break;
            case R.id.tv_address_save:
                // Trimming keeps outer spaces out of the saved value, and input made only of
                // spaces counts as empty.
                address = addressEdit.getText().toString().trim();
                if (address.isEmpty()) {
                    ToastUtils.show(this, "请输入地址", Toast.LENGTH_SHORT);
                } else if (CommonUtils.containsEmoji(address)) {
                    ToastUtils.show(this, R.string.error_emoji, Toast.LENGTH_SHORT);
                } else {
                    saveAddress();
                }
                break;
            default:
                break;
        }
    }

    private void saveAddress() {
        // Only the sixth argument, the address, is filled in; the other fields are passed as null.
        request(NetLoader.start().userInfoUpdate(null, null, null, null, null, address), loadingDialog, new Done<HttpResult>() {
            @Override
            public void run(HttpResult result) {
                ToastUtils.show(AddressActivity.this, "修改地址成功", Toast.LENGTH_SHORT);
                // The result is set before onBackPressed so it is in place when the activity
                // finishes.
                setResult(RESULT_OK, new Intent().putExtra("userAddress", address));
                onBackPressed();
            }
        });
    }
}
