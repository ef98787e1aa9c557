package com.garsadex.sec.storage;

import android.content.Context;

import com.garsadex.bugreport.logger.Log;

import java.io.File;

/**
 * Plain stand-in for the SDK's secure storage, whose files the native file hooks keep encrypted
 * (no Java code can do that). It sets up secure storage: the folder named by the configuration (under the app's files; a default
 * name when none is given).
 */
public final class SecureStorageInitializer {

    private static File storageDir;

    private SecureStorageInitializer() {
    }

    public static synchronized void init(Context context, String config) {
        String name = (config == null || config.trim().length() == 0) ? "secure_storage" : config.trim();
        File dir = new File(context.getFilesDir(), name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.error("SecureStorage", "cannot create " + dir);
            return;
        }
        storageDir = dir;
    }
}
