package com.garsadex.auth;

/**
 * Told when the VPN session comes up or goes down (main thread).
 */
public interface AuthStateListener {
    void onLoginStateChanged(boolean online);
}
