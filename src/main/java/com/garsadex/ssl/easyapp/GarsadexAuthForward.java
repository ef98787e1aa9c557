package com.garsadex.ssl.easyapp;

import com.garsadex.bugreport.logger.Log;

import java.io.File;

/**
 * Stand-in for the native auth-forwarding engine: it only keeps the working folder that the
 * engine is given, under the app's data folder.
 */
public final class GarsadexAuthForward {

    private static File workDir;

    private GarsadexAuthForward() {
    }

    public static synchronized void initNativeEnvironment(String dataDir) {
        File dir = new File(dataDir, "easyapp");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.error("GarsadexAuthForward", "cannot create " + dir);
            return;
        }
        workDir = dir;
    }
}
