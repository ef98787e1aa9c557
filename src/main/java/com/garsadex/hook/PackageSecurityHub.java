package com.garsadex.hook;

import android.content.Context;

import com.garsadex.inject.hook.HookManager;

/**
 * Holds the package-wide security objects: the context it was set up with and the HookManager.
 */
public final class PackageSecurityHub {

    private static PackageSecurityHub instance;

    private final Context context;
    private HookManager hookManager;

    private PackageSecurityHub(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PackageSecurityHub(context);
        }
    }

    public static synchronized PackageSecurityHub getInstance() {
        return instance;
    }

    public void setHookManager(HookManager hookManager) {
        this.hookManager = hookManager;
    }
}
