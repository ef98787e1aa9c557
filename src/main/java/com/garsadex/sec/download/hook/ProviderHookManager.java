package com.garsadex.sec.download.hook;

import android.content.Context;

import com.garsadex.bugreport.logger.Log;

/**
 * Turns on the provider redirection of the proxy that ActivityManagerHook installed.
 */
class ProviderHookManager {

    private static final ProviderHookManager instance = new ProviderHookManager();

    private ProviderHookManager() {
    }

    static ProviderHookManager getInstance() {
        return instance;
    }

    ProviderHookManager hook(Context context) {
        ContentProviderProxyHandler handler = ActivityManagerHook.providerHandler;
        if (handler == null) {
            Log.e("ContentProviderHook", "activity manager hook not installed");
        } else {
            handler.setEnabled(true);
        }
        return this;
    }
}
