/*
 * EditText preset with the given hint, plain text input, centred black text, zero padding and a
 * white rounded background. Callers may change the input type afterwards, as the password and code
 * fields do.
 */
package com.garsadex.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;

import com.garsadex.ssl.vpn.common.AppUIColor;

public class RoundEditText extends EditText {
	public RoundEditText(Context context, String hint) {
		super(context);

		this.setHint(hint);
		this.setInputType(InputType.TYPE_CLASS_TEXT);
		this.setHintTextColor(AppUIColor.HINT_TEXT_COLOR);
		this.setTextColor(Color.BLACK);
		this.setGravity(Gravity.CENTER);
		this.setPadding(0, 0, 0, 0);
		this.setBackgroundDrawable(ViewUtils.roundedDrawable(5f, Color.WHITE));
	}
}
