package com.garsadex.inject.hook;

import android.content.Context;

/**
 * The SDK's hook set for one process, created once the package signatures have been read.
 */
public class HookManager {

    private final Context context;

    public HookManager(Context context) {
        this.context = context;
    }
}
