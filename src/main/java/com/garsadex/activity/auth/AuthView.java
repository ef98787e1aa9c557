package com.garsadex.activity.auth;

/**
 * A view of an auth dialog.
 */
public interface AuthView {
    void setAuthEventListener(AuthEventListener listener);
}
