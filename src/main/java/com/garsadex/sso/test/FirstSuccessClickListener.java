package com.garsadex.sso.test;

import android.view.View;
import android.widget.Toast;

/**
 * First button of the SSO test success screen: confirms the click.
 */
class FirstSuccessClickListener implements View.OnClickListener {

	final SuccessActivity activity;

	FirstSuccessClickListener(SuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Toast.makeText(activity, "自动登录成功", Toast.LENGTH_SHORT).show();
	}
}
