package com.garsadex.activity.view;

import android.view.View;

/**
 * Confirm on the password change form: hands both fields to the ModifyListener.
 */
class ConfirmClickListener implements View.OnClickListener {

	final PasswordPolicyMainLayout layout;

	ConfirmClickListener(PasswordPolicyMainLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		if (layout.modifyListener != null) {
			layout.modifyListener.onModify(layout.newPassword.getText().toString(), layout.confirmPassword.getText().toString());
		}
	}
}
