package com.garsadex.sec.core;

import android.content.Context;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.sec.clipboard.hook.ClipboardHookInstaller;

import java.io.File;

/**
 * Sets up the secure area of the app: a private folder under the app's files that only the app
 * can read, and the clipboard protection (what the app copies stays in the SDK's store).
 */
public final class SecureInitializer {

    private static File secureDir;

    private SecureInitializer() {
    }

    public static synchronized void init(Context context) {
        if (secureDir != null) {
            return;
        }
        File dir = new File(context.getFilesDir(), ".garsadex_secure");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.error("SecureInitializer", "cannot create " + dir);
            return;
        }
        dir.setReadable(false, false);
        dir.setReadable(true, true);
        secureDir = dir;
        ClipboardHookInstaller.install(context);
    }
}
