package com.garsadex.support.multidex;

import android.content.Context;

import com.garsadex.bugreport.logger.Log;

/**
 * Installs the app's secondary dex files through the support MultiDex when the app has it (inject
 * mode 2).
 */
public final class MultiDexHelper {

    private MultiDexHelper() {
    }

    public static void install(Context context) {
        try {
            Class<?> multiDex = Class.forName("android.support.multidex.MultiDex");
            multiDex.getMethod("install", Context.class).invoke(null, context);
        } catch (ClassNotFoundException e) {
            Log.info("MultiDexHelper", "no support MultiDex in this app");
        } catch (Exception e) {
            Log.error("MultiDexHelper", "MultiDex install failed", e);
        }
    }
}
