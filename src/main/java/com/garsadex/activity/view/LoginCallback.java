package com.garsadex.activity.view;

/**
 * Carries out a login the user asked for.
 */
public interface LoginCallback {
	void login(String userName, String password, boolean rememberPassword, boolean autoLogin, boolean silent);
}
