package com.garsadex.activity.view;

/**
 * Told when the user confirms (new password twice) or cancels the password change form.
 */
public interface ModifyListener {
	void onModify(String newPassword, String confirmPassword);

	void onCancel();
}
