package com.garsadex.ssl.vpn.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * The remembered login of the VPN login form. The password is kept encrypted with the key from
 * SignatureVerifier; without that key no password is kept.
 */
public final class LoginInfoStore {

	private static final String PREFS = "garsadex_login_info";

	private LoginInfoStore() {
	}

	/**
	 * The remembered user ("private_username"), password ("private_password") and auto-login flag
	 * ("private_autologin", "1" or "0"), or null when nothing is remembered.
	 */
	public static java.util.Map<String, String> loadLoginInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String user = prefs.getString("private_username", null);
		if (user == null) {
			return null;
		}
		String password = "";
		String stored = prefs.getString("private_password", null);
		String key = SignatureVerifier.getKey(context);
		if (stored != null && key != null) {
			try {
				password = new String(CryptoUtils.decrypt(Base64.decode(stored, Base64.NO_WRAP), key), "UTF-8");
			} catch (Exception e) {
				password = "";
			}
		}
		java.util.Map<String, String> info = new java.util.HashMap<String, String>();
		info.put("private_username", user);
		info.put("private_password", password);
		info.put("private_autologin", prefs.getBoolean("private_autologin", false) ? "1" : "0");
		return info;
	}

	/**
	 * Remembers the login; a null user forgets it.
	 */
	public static void saveLoginInfo(Context context, String user, String password, boolean autoLogin) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.clear();
		if (user != null) {
			editor.putString("private_username", user);
			editor.putBoolean("private_autologin", autoLogin);
			String key = SignatureVerifier.getKey(context);
			if (password != null && key != null) {
				try {
					byte[] enc = CryptoUtils.encrypt(password.getBytes("UTF-8"), key);
					editor.putString("private_password", Base64.encodeToString(enc, Base64.NO_WRAP));
				} catch (Exception e) {
					// the password is not remembered
				}
			}
		}
		editor.apply();
	}
}
