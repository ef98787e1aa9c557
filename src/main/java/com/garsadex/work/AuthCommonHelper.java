package com.garsadex.work;

import com.garsadex.auth.AuthStateListener;

import java.util.ArrayList;

/**
 * The listeners of the VPN login state; AuthManager tells them of each change.
 */
public final class AuthCommonHelper {

    private static final ArrayList<AuthStateListener> listeners = new ArrayList<AuthStateListener>();

    private AuthCommonHelper() {
    }

    public static synchronized void registerLoginStateCallback(AuthStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void unregisterLoginStateCallback(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public static void notifyLoginStateChanged(boolean online) {
        ArrayList<AuthStateListener> copy;
        synchronized (AuthCommonHelper.class) {
            copy = new ArrayList<AuthStateListener>(listeners);
        }
        for (AuthStateListener listener : copy) {
            listener.onLoginStateChanged(online);
        }
    }
}
