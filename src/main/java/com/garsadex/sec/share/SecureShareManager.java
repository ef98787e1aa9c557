package com.garsadex.sec.share;

import android.content.Context;

import com.garsadex.hook.ActivityHookRegistry;

/**
 * Secure sharing between the apps of one share group; it holds its configuration and the activity
 * hook once HookedApplication attaches it.
 */
public class SecureShareManager {

    private final ShareConfig config;
    private ActivityHookRegistry activityHook;

    private SecureShareManager(ShareConfig config) {
        this.config = config;
    }

    public static SecureShareManager create(Context context, ShareConfig config) {
        return new SecureShareManager(config);
    }

    public void attachActivityHook(ActivityHookRegistry registry) {
        this.activityHook = registry;
    }
}
