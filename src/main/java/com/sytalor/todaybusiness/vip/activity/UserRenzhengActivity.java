/*
 * A screen with a back control and a submit button. The submit button opens
 * UserRenzhengMessageActivity and then runs the same back handling as the back control, so this
 * screen is left behind once the next one starts.
 */
package com.sytalor.todaybusiness.vip.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;

/**
 * 个人认证
 */
public class UserRenzhengActivity extends SlideLeftRightBaseActivity {
	private Button submitButton;
	private LinearLayout backLayout;

	@Override
	public int getLayoutId() {
		return R.layout.renzheng0_user_activity;
	}

	@Override
	public void initViews() {
		submitButton = (Button) findViewById(R.id.btn_renzheng);
		backLayout = (LinearLayout) findViewById(R.id.ll_ren_renzheng);
	}

	@Override
	public void initListeners() {
		backLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_ren_renzheng:
			onBackPressed();
			break;
		case R.id.btn_renzheng:
			startActivityWithAnim(new Intent(UserRenzhengActivity.this,
					UserRenzhengMessageActivity.class));
			// Called after startActivityWithAnim, so the next screen is launched before this one
			// goes away.
			onBackPressed();
			break;
		}
	}
}
