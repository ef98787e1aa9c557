package com.garsadex.activity.view;

import android.widget.CompoundButton;

/**
 * Auto-login needs the remembered password: unchecking "remember" unchecks auto-login.
 */
class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PasswordAuthView view;

	RememberCheckListener(PasswordAuthView view) {
		this.view = view;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (!checked && view.autoLoginCheck != null) {
			view.autoLoginCheck.setChecked(false);
		}
	}
}
