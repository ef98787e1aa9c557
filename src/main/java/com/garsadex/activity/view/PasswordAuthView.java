/*
 * Builds a vertical login form with a username field, a masked password field and a login button,
 * plus an optional row of remember-password and auto-login check boxes. When either option is
 * enabled, the constructor prefills the fields from LoginInfoStore. If the stored auto-login value
 * is "1", it sets autoLoginPending, so a later performAutoLogin call clicks the login button. The
 * owner should register setOnLoginClickListener before calling performAutoLogin, because the
 * simulated click only runs a listener that is already attached.
 */
package com.garsadex.activity.view;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garsadex.ssl.vpn.common.AppStrings;
import com.garsadex.ssl.vpn.common.AppUIColor;
import com.garsadex.ssl.vpn.common.LoginInfoStore;

import java.util.Map;

public class PasswordAuthView extends LinearLayout {
	private EditText username;
	private EditText password;
	private FlatButton loginButton;
	CheckBox rememberCheck;
	CheckBox autoLoginCheck;
	/**
	 * Set only in the constructor, and only when the auto-login box exists and the stored
	 * auto-login value is "1".
	 */
	private boolean autoLoginPending = false;

	public PasswordAuthView(Context ctx, boolean supportInputSavePwd,
			boolean supportInputAutoLogin) {
		super(ctx);

		this.setWillNotDraw(false);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		// One params object is shared by the username, password and button rows, giving each a
		// 48dp height and a 5dp top gap.
		LayoutParams editParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editParams.setMargins(0, ViewUtils.dp(5), 0, 0);
		editParams.height = ViewUtils.dp(48);

		username = new RoundEditText(ctx, AppStrings.Labels.USERNAME_HINT);
		username.setLayoutParams(editParams);
		this.addView(username);

		password = new RoundEditText(ctx, AppStrings.Labels.PASSWORD_HINT);
		password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setLayoutParams(editParams);
		this.addView(password);

		loginButton = new FlatButton(ctx, AppStrings.Labels.LOGIN_TEXT);
		loginButton.setLayoutParams(editParams);
		this.addView(loginButton);

		// auto login implies remembering the password
		boolean hasRemember = supportInputSavePwd || supportInputAutoLogin;
		// When neither option is requested the constructor stops here: no check-box row is added,
		// saved login info is not loaded, and rememberCheck and autoLoginCheck stay null.
		if (hasRemember)
			supportInputSavePwd = true;
		else
			return;

		LinearLayout chkLayout = new LinearLayout(ctx);
		chkLayout.setOrientation(LinearLayout.HORIZONTAL);
		chkLayout.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// This object gives the remember box a 16dp right margin. It is then replaced by a fresh
		// one with a 16dp left margin for the auto-login box, leaving the two boxes 32dp apart.
		LayoutParams chkParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		chkParams.rightMargin = ViewUtils.dp(16);

		if (supportInputSavePwd) {
			rememberCheck = new CheckBox(ctx);
			rememberCheck
					.setText(AppStrings.Labels.REMEMBER_PASSWORD_TEXT);
			rememberCheck.setTextColor(AppUIColor.REMEMBER_TEXT_COLOR);
			
			// The remember box gets the right margin and RememberCheckListener only when an
			// auto-login box sits beside it; on its own it keeps default params and has no
			// listener.
			if (supportInputAutoLogin) {
				rememberCheck.setLayoutParams(chkParams);
				rememberCheck
						.setOnCheckedChangeListener(new RememberCheckListener(
								this));

			}

			chkLayout.addView(rememberCheck);
		}

		chkParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		chkParams.leftMargin = ViewUtils.dp(16);

		if (supportInputAutoLogin) {
			autoLoginCheck = new CheckBox(ctx);
			autoLoginCheck.setText(AppStrings.Labels.AUTO_LOGIN_TEXT);
			autoLoginCheck.setTextColor(AppUIColor.AUTO_LOGIN_TEXT_COLOR);
			autoLoginCheck.setLayoutParams(chkParams);
			autoLoginCheck
					.setOnCheckedChangeListener(new AutoLoginCheckListener(
							this));
			chkLayout.addView(autoLoginCheck);
		}

		// Reads the "private_username", "private_password" and "private_autologin" entries; a null
		// map leaves both fields empty and both boxes unchecked.
		Map<String, String> userInfo = LoginInfoStore.loadLoginInfo(ctx);

		if (userInfo != null) {
			String user = userInfo.get("private_username");
			String pwd = userInfo.get("private_password");
			String autoLogin = userInfo.get("private_autologin");

			username.setText(user);
			password.setText(pwd);
			// The remember box is checked only when a password was remembered with the user.
			if (supportInputSavePwd && pwd.length() > 0) {
				rememberCheck.setChecked(true);
			}

			// Only the exact string "1" counts, so a stored "true" or "0" leaves the box unchecked
			// and nothing pending.
			if (supportInputAutoLogin && "1".equals(autoLogin)) {
				autoLoginCheck.setChecked(true);
				autoLoginPending = true;
			}
		}

		this.addView(chkLayout);
	}

	public void setUserName(String name) {
		username.setText(name);
	}

	public String getUserName() {
		return username.getText().toString();
	}

	public void setPassword(String pwd) {
		password.setText(pwd);
	}

	public String getPassword() {
		return password.getText().toString();
	}

	/**
	 * The null check covers forms built with neither option, where no remember box was created.
	 */
	public boolean isRememberPassword() {
		if (rememberCheck != null)
			return rememberCheck.isChecked();
		return false;
	}

	public boolean isAutoLogin() {
		if (autoLoginCheck != null)
			return autoLoginCheck.isChecked();
		return false;
	}

	public void setOnLoginClickListener(View.OnClickListener c) {
		loginButton.setOnClickListener(c);
	}

	/**
	 * Runs whatever listener setOnLoginClickListener attached, as if the user had tapped the
	 * button; it does nothing unless the constructor found auto login stored.
	 */
	public void performAutoLogin() {
		if (autoLoginPending) {
			loginButton.performClick();
		}
	}

	/**
	 * Passes the window token of each field in turn to InputMethodManager, asking it to close the
	 * soft keyboard.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
	}
	
	public void setOnLoginLongClickListener(View.OnLongClickListener l) {
		loginButton.setOnLongClickListener(l);
	}
	
	/**
	 * 重置登录按钮文本
	 * @param text
	 */
	public void setLoginText(String text) {
		if (loginButton != null) {
			loginButton.setText(text);
		}
	}
}
