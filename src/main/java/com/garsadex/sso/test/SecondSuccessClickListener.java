package com.garsadex.sso.test;

import android.view.View;

/**
 * Second button of the SSO test success screen: closes it.
 */
class SecondSuccessClickListener implements View.OnClickListener {

	final SuccessActivity activity;

	SecondSuccessClickListener(SuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
