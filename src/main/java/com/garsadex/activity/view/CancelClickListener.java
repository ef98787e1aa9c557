package com.garsadex.activity.view;

import android.view.View;

/**
 * Cancel on the password change form.
 */
class CancelClickListener implements View.OnClickListener {

	final PasswordPolicyMainLayout layout;

	CancelClickListener(PasswordPolicyMainLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		if (layout.modifyListener != null) {
			layout.modifyListener.onCancel();
		}
	}
}
