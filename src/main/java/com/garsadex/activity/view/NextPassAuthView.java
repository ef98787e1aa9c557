package com.garsadex.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsadex.activity.auth.NextPassEventListener;
import com.garsadex.ssl.vpn.common.AppStrings;
import com.garsadex.ssl.vpn.common.lang.Texts;

/**
 * Content of the secondary login dialog: user, password, login and cancel.
 */
public class NextPassAuthView extends LinearLayout {

	private final RoundEditText userInput;
	private final RoundEditText passwordInput;
	private NextPassEventListener listener;

	public NextPassAuthView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundDrawable(ViewUtils.roundedDrawable(8f, Color.rgb(239, 239, 244)));
		int pad = ViewUtils.dp(16);
		setPadding(pad, pad, pad, pad);

		TextView title = new TextView(context);
		title.setText(Texts.authDialogTitle);
		title.setGravity(Gravity.CENTER);
		ViewUtils.styleText(title, true);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dp(48));
		rowParams.topMargin = ViewUtils.dp(8);
		userInput = new RoundEditText(context, AppStrings.Labels.USERNAME_HINT);
		addView(userInput, rowParams);
		passwordInput = new RoundEditText(context, AppStrings.Labels.PASSWORD_HINT);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		addView(passwordInput, new LayoutParams(rowParams));

		FlatButton login = new FlatButton(context, AppStrings.Labels.LOGIN_TEXT);
		addView(login, new LayoutParams(rowParams));
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSubmit(userInput.getText().toString(), passwordInput.getText().toString());
				}
			}
		});
		TextButton cancel = new TextButton(context, "取消");
		ViewUtils.styleText(cancel, false);
		addView(cancel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	public void setEventListener(NextPassEventListener listener) {
		this.listener = listener;
	}
}
