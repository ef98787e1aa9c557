package com.garsadex.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsadex.activity.auth.AuthEventListener;
import com.garsadex.activity.auth.AuthView;
import com.garsadex.ssl.vpn.utils.network.SSLHttpRequest;

/**
 * Content of an auth dialog: a title and the gateway address, and for the login dialog the
 * user/password form.
 */
public class BaseAuthDlgViewImpl extends LinearLayout implements AuthView {

	private final TextView serverView;
	private final PasswordAuthView formView;
	private AuthEventListener listener;

	public BaseAuthDlgViewImpl(Context context, String title) {
		this(context, title, true);
	}

	/**
	 * Without the form, subclasses add their own content below the title.
	 */
	protected BaseAuthDlgViewImpl(Context context, String title, boolean withForm) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundDrawable(ViewUtils.roundedDrawable(8f, Color.rgb(239, 239, 244)));
		int pad = ViewUtils.dp(16);
		setPadding(pad, pad, pad, pad);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		ViewUtils.styleText(titleView, true);
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		serverView = new TextView(context);
		serverView.setGravity(Gravity.CENTER);
		serverView.setTextColor(Color.GRAY);
		addView(serverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		if (!withForm) {
			formView = null;
			return;
		}
		formView = new PasswordAuthView(context, true, true);
		addView(formView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		formView.setOnLoginClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					formView.hideKeyboard();
					listener.onLogin(formView.getUserName(), formView.getPassword(),
							formView.isRememberPassword(), formView.isAutoLogin());
				}
			}
		});
		refresh();
	}

	@Override
	public void setAuthEventListener(AuthEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the gateway address now in use.
	 */
	public void refresh() {
		String server = SSLHttpRequest.getServerUrl();
		serverView.setText(server == null ? "" : server);
	}

	/**
	 * Logs in at once when the remembered login asks for auto-login.
	 */
	public void performAutoLogin() {
		if (formView != null) {
			formView.performAutoLogin();
		}
	}
}
