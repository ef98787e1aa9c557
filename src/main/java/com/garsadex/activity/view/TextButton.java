package com.garsadex.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

/**
 * Button drawn as text only (no background), for title bars and links.
 */
public class TextButton extends Button {

	public TextButton(Context context, String text) {
		super(context);
		setText(text);
		setAllCaps(false);
		setBackgroundColor(Color.TRANSPARENT);
	}
}
