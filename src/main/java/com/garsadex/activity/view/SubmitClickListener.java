package com.garsadex.activity.view;

import android.view.View;

/**
 * Submit on the verification code page: hands the typed code to the listener.
 */
class SubmitClickListener implements View.OnClickListener {

	final SSOVerifyCodeView view;

	SubmitClickListener(SSOVerifyCodeView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.submitListener != null) {
			view.submitListener.onSubmit(view.codeInput.getText().toString());
		}
	}
}
