/*
 * Edits the company's website. The box starts empty. On save, the trimmed text must be non-empty
 * and free of emoji. It is then sent through updateUserEEVip with the company id stored under
 * "fuserVipEEId". When the request's callback runs, the value is written to prefs and the screen
 * closes.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.ui.LoadingDialog;

import retrofit2.Call;

/**
 * Edits the company's website. The new value is sent to the server and, on success, cached locally
 * under "fwebSite", which the company page reads.
 */
public class XiuGaiGSWangzhiActivity extends SlideLeftRightBaseActivity {

    private EditText websiteInput;
    private String website;
    private LoadingDialog loadingDialog;
    /**
     * The "UDID" prefs file supplies the company id for the request and receives the saved
     * website.
     */
    private SharedPreferences prefs;

    @Override
    public int getLayoutId() {
        return R.layout.gsxg_wangzhi_activity;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        websiteInput = (EditText) findViewById(R.id.et_gsxg_wangzhi);
        // The same prefs file that the message screens use for their per-user counts.
        prefs = getSharedPreferences("UDID", Context.MODE_PRIVATE);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.ll_gsxg_wangzhi_back).setOnClickListener(this);
        findViewById(R.id.tv_gsxg_wangzhi_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_gsxg_wangzhi_back:
                onBackPressed();
                break;
            case R.id.tv_gsxg_wangzhi_save:
                // Like the address: non-empty after trimming and free of emoji.
                website = websiteInput.getText().toString().trim();
                // Spaces alone count as empty after trimming.
                if (website.isEmpty()) {
                    ToastUtils.show(this, "请输入公司网址", Toast.LENGTH_SHORT);
                } else if (CommonUtils.containsEmoji(website)) {
                    ToastUtils.show(this, R.string.error_emoji, Toast.LENGTH_SHORT);
                } else {
                    submitWebsite();
                }
                break;
            default:
                break;
        }
    }

    private void submitWebsite() {
        // Every argument is null except the website (seventh) and the company id (eighth).
        Call<HttpResult> call = NetLoader.start().updateUserEEVip(null, null, null, null, null, null, website,
                prefs.getString("fuserVipEEId", ""), null, null, null);
        // The loading dialog is handed to request along with the call.
        request(call, loadingDialog, new Done<HttpResult>() {
            @Override
            public void run(HttpResult response) {
                ToastUtils.show(XiuGaiGSWangzhiActivity.this, "修改网址成功", Toast.LENGTH_SHORT);
                // commit writes synchronously, so the new value is stored before the screen
                // closes.
                prefs.edit().putString("fwebSite", website).commit();
                // Closes without setResult, so the caller gets no data back and must read the
                // stored value.
                onBackPressed();
            }
        });
    }
}
