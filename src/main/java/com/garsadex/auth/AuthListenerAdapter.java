package com.garsadex.auth;

/**
 * AuthListener that handles nothing; subclasses override the events they need.
 */
public class AuthListenerAdapter implements AuthListener {

    @Override
    public boolean onAuthSuccess(AuthManager authManager) {
        return false;
    }

    @Override
    public boolean onLoginSuccess(AuthManager authManager) {
        return false;
    }

    @Override
    public boolean onAuthFailed(int errcode, String errmsg, AuthManager authManager) {
        return false;
    }

    @Override
    public boolean onAuthEnd(int authtype, String errmsg, AuthManager authManager) {
        return false;
    }
}
