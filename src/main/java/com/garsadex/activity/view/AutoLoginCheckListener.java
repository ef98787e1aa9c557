package com.garsadex.activity.view;

import android.widget.CompoundButton;

/**
 * Auto-login needs the remembered password: checking auto-login checks "remember".
 */
class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PasswordAuthView view;

	AutoLoginCheckListener(PasswordAuthView view) {
		this.view = view;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked && view.rememberCheck != null) {
			view.rememberCheck.setChecked(true);
		}
	}
}
