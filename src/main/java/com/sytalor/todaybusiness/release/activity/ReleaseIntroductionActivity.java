/*
 * Shows the 发布须知 layout and wires a single listener, on the back row, which is given this
 * activity.
 */
package com.sytalor.todaybusiness.release.activity;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.global.BActivity;

/**
 * 发布须知: how to post an offer; the back button leaves with a fade.
 */
public class ReleaseIntroductionActivity extends BActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.release_introduction;
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.ll_introduction_back).setOnClickListener(new ReleaseIntroductionBackListener(this));
	}
}
