package com.garsadex.auth;

/**
 * Told of the steps of an authentication (main thread). The result tells whether the listener
 * handled the event.
 */
public interface AuthListener {

    /** The VPN session was already up when auth was asked for. */
    boolean onAuthSuccess(AuthManager authManager);

    /** A login to the gateway succeeded. */
    boolean onLoginSuccess(AuthManager authManager);

    /** A login failed; errmsg is the gateway's text. */
    boolean onAuthFailed(int errcode, String errmsg, AuthManager authManager);

    /** The authentication is over (after a success, or when it was given up). */
    boolean onAuthEnd(int authtype, String errmsg, AuthManager authManager);
}
