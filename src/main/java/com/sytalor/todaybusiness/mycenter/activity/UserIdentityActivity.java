/*
 * Shows six identities as a single-choice list and saves the tapped one at once, with no confirm
 * step. The incoming code from the "identity" extra checks the matching row. A tap sends that
 * row's code through userInfoUpdate. When the request's callback runs, the code goes back with
 * RESULT_OK and the screen closes.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.ui.LoadingDialog;

import java.util.Arrays;

/**
 * Picks the user's identity and saves it through userInfoUpdate (fuserType). The current code
 * arrives in the "identity" extra; the saved one (A to F, in the order of NAMES) goes back to the
 * caller under "userIdentity".
 */
public class UserIdentityActivity extends SlideLeftRightBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Parallel to NAMES: row i shows NAMES[i] and sends CODES[i]. Tapping 批发商 at index 1 sends
     * "B". Both arrays must stay the same length and order.
     */
    private static final String[] CODES = {"A", "B", "C", "D", "E", "F"};
    private static final String[] NAMES = {"零售商", "批发商", "网店卖家", "贸易公司", "市场商户", "生产厂家"};

    private LinearLayout backLayout;
    private ListView listView;
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.user_identity_activity;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        backLayout = (LinearLayout) findViewById(R.id.ll_identity_back);
        listView = (ListView) findViewById(R.id.lv_identity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, NAMES));
        // indexOf gives -1 for a missing or unknown code, and then no row is checked.
        int current = Arrays.asList(CODES).indexOf(getIntent().getStringExtra("identity"));
        if (current >= 0) {
            listView.setItemChecked(current, true);
        }
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_identity_back) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes CODES directly because the adapter lists NAMES in the same order.
        final String code = CODES[position];
        // Only the fifth argument is set, to the chosen code; the other fields are null.
        request(NetLoader.start().userInfoUpdate(null, null, null, null, code, null), loadingDialog, new Done<HttpResult>() {
            @Override
            public void run(HttpResult result) {
                ToastUtils.show(UserIdentityActivity.this, "修改身份成功", Toast.LENGTH_SHORT);
                // code is final so the callback can return it after the request completes.
                setResult(RESULT_OK, new Intent().putExtra("userIdentity", code));
                onBackPressed();
            }
        });
    }
}
