/*
 * Click handler that closes the given introduction activity and fades between the closing screen
 * and the one it returns to.
 */
package com.sytalor.todaybusiness.release.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ReleaseIntroductionBackListener implements View.OnClickListener{
	final ReleaseIntroductionActivity activity;
	ReleaseIntroductionBackListener(ReleaseIntroductionActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		activity.finish();
		// Called straight after finish, so the fade replaces the default closing transition.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		NBSEventTraceEngine.onClickEventExit();
	}
}
