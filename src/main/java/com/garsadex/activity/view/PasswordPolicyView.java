/*
 * Wraps PasswordPolicyMainLayout in a full-size ScrollView, so the form can scroll when height
 * runs short, and forwards listener, keyboard and clearing calls to it.
 */
package com.garsadex.activity.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.garsadex.config.PluginConfig;

public class PasswordPolicyView extends ScrollView {
	private PasswordPolicyMainLayout mainLayout = null;
	
	public PasswordPolicyView(Context context, PluginConfig config) {
		super(context);

		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		
		// Stretches the child to at least the viewport height, so its weighted spacers still share
		// the full screen.
		this.setFillViewport(true);

		mainLayout = new PasswordPolicyMainLayout(context, config);
		
		this.addView(mainLayout);
	}
	
	public void setOnModifyListener(ModifyListener listener) {
		mainLayout.setOnModifyListener(listener);
	}
	
	public void hideKeyboard() {
		mainLayout.hideKeyboard();
	}
	
	public void clearInputs() {
		mainLayout.clearInputs();
	}
}
