package com.garsadex.test;

import android.view.View;

class OpenProcessClickListener implements View.OnClickListener {

	final EmptyActivity activity;

	OpenProcessClickListener(EmptyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startProcessActivity();
	}
}
