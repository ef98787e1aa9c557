// Stand-in for the Hyphenate (Easemob) chat SDK's PathUtil (where chat files are kept).
package com.hyphenate.util;

import android.os.Environment;

import java.io.File;

/**
 * The folder for chat images, under the external storage; made when first asked for.
 */
public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "easeim/image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
