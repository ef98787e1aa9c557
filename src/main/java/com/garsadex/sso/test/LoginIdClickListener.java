package com.garsadex.sso.test;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Login button of the SSO test form: a valid form opens the success screen.
 */
class LoginIdClickListener implements View.OnClickListener {

	final NormalLoginIdActivity activity;

	LoginIdClickListener(NormalLoginIdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.isFormValid()) {
			activity.startActivity(new Intent(activity, SuccessActivity.class));
		} else {
			Toast.makeText(activity, "表单填写不正确", Toast.LENGTH_SHORT).show();
		}
	}
}
