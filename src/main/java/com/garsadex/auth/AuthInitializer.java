package com.garsadex.auth;

import android.content.Context;

/**
 * Makes sure the auth side is set up, also when the app runs without HookedApplication.
 */
public final class AuthInitializer {

    private AuthInitializer() {
    }

    public static void init(Context context) {
        AuthManager.init(context);
    }
}
