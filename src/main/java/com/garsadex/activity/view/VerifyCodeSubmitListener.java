package com.garsadex.activity.view;

/**
 * Told when the user submits a verification code.
 */
public interface VerifyCodeSubmitListener {
	void onSubmit(String verifyCode);
}
