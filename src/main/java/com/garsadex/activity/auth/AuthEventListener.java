package com.garsadex.activity.auth;

/**
 * Told when the user submits the login form of an AuthView.
 */
public interface AuthEventListener {
    void onLogin(String userName, String password, boolean rememberPassword, boolean autoLogin);
}
