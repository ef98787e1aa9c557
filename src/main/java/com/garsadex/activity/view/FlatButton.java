package com.garsadex.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.widget.Button;

import com.garsadex.ssl.vpn.common.AppUIColor;

/**
 * Flat filled button with white text; darker while pressed, grey when disabled.
 */
public class FlatButton extends Button {

	public FlatButton(Context context, String text) {
		super(context);
		setText(text);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		setAllCaps(false);
		StateListDrawable background = new StateListDrawable();
		background.addState(PRESSED_ENABLED_STATE_SET, ViewUtils.roundedDrawable(5f, AppUIColor.BUTTON_PRESSED_COLOR));
		background.addState(new int[] {-android.R.attr.state_enabled}, ViewUtils.roundedDrawable(5f, Color.LTGRAY));
		background.addState(EMPTY_STATE_SET, ViewUtils.roundedDrawable(5f, AppUIColor.BUTTON_COLOR));
		setBackgroundDrawable(background);
	}
}
