/*
 * Shows the first step of company certification and forwards the caller's user_id and classname
 * extras to CompanyRenzhengMessageActivity when the submit button is tapped. initData reads both
 * values from the launching Intent, and the submit path relies on them. onClick sends the back row
 * to onBackPressed.
 */
package com.sytalor.todaybusiness.vip.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;

/**
 * 企业认证1
 */

public class CompanyRenzhengActivity extends SlideLeftRightBaseActivity{

    private Button btnTijiao;
    private String user_id,classname;
    private LinearLayout ll_back_gsrz;

    @Override
    public int getLayoutId() {
        return R.layout.renzheng0_company_activity;
    }

    @Override
    public void initViews() {
        btnTijiao=(Button)findViewById(R.id.btn_tijiao_qiye);
        ll_back_gsrz=(LinearLayout)findViewById(R.id.ll_gsrz_back);
    }

    @Override
    public void initListeners() {
        ll_back_gsrz.setOnClickListener(this);
        btnTijiao.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //获取传过来的值
        Intent intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        classname=intent.getStringExtra("classname");
    }

    @Override

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_gsrz_back://返回
                onBackPressed();
                break;
            case R.id.btn_tijiao_qiye:
                goToMessageActivity();
                break;
            default:
                break;
        }
    }
    private void goToMessageActivity(){
        // The flow continues only when user_id is non-null. A missing extra shows an error toast
        // and keeps this screen open. After the next screen starts, finish() closes this one, so
        // going back from the next screen does not return here.
        if (user_id != null) {
            Intent intent = new Intent(this, CompanyRenzhengMessageActivity.class);
            intent.putExtra("user_id", user_id);
            intent.putExtra("classname",classname);
            startActivityWithAnim(intent);
            finish();
        } else {
            ToastUtils.show(this, "系统错误,请重新启动", Toast.LENGTH_SHORT);
        }
    }



}
