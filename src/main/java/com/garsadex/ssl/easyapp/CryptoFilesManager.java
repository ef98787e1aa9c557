package com.garsadex.ssl.easyapp;

import android.content.Context;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.inject.PluginConfig;

import java.io.File;

/**
 * Plain stand-in for the SDK's native file hook: with file crypt on, the SDK encrypts what the app
 * writes and decrypts what it reads at the level of the C library's file calls, which no Java code
 * can do; this class keeps the Java part of file protection: with "separate" on, files that arrive from outside (downloads) are moved into
 * the app's own separate folder.
 */
public final class CryptoFilesManager {

    private static final CryptoFilesManager instance = new CryptoFilesManager();

    private File separateDir;

    private CryptoFilesManager() {
    }

    public static CryptoFilesManager getInstance() {
        return instance;
    }

    public synchronized void installFileHook(Context context, PluginConfig config) {
        if (config.separateEnabled) {
            separateDir = new File(context.getFilesDir(), "separate");
            if (!separateDir.isDirectory() && !separateDir.mkdirs()) {
                Log.error("CryptoFilesManager", "cannot create " + separateDir);
                separateDir = null;
            }
        }
    }

    /**
     * Where the SDK keeps the file: with separation on and move set, the file is moved into the
     * separate folder and the new path is returned; otherwise the path stays as it is.
     */
    public synchronized String redirectFilepath(String path, boolean move) {
        if (separateDir == null || path == null || path.startsWith(separateDir.getPath())) {
            return path;
        }
        File from = new File(path);
        File to = new File(separateDir, from.getName());
        if (move && from.isFile()) {
            for (int i = 1; to.exists(); i++) {
                to = new File(separateDir, i + "_" + from.getName());
            }
            if (!from.renameTo(to)) {
                Log.error("CryptoFilesManager", "cannot move " + from + " to " + to);
                return path;
            }
        }
        return to.getPath();
    }
}
