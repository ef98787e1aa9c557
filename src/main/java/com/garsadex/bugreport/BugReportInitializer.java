package com.garsadex.bugreport;

import android.content.Context;
import android.os.Environment;

import com.garsadex.bugreport.logger.Log;

import java.io.File;

/**
 * Bug reports: prepare() runs before anything else; init() chooses the report folder on external
 * storage, which needs WRITE_EXTERNAL_STORAGE.
 */
public final class BugReportInitializer {

    private static long startTime;
    private static File reportDir;

    private BugReportInitializer() {
    }

    public static void prepare() {
        startTime = System.currentTimeMillis();
    }

    public static void init(Context context) {
        File base = Environment.getExternalStorageDirectory();
        if (base == null) {
            return;
        }
        reportDir = new File(base, "garsadex/bugreport/" + context.getPackageName());
        if (!reportDir.isDirectory() && !reportDir.mkdirs()) {
            Log.w("BugReport", "cannot create " + reportDir);
            reportDir = null;
            return;
        }
        Log.i("BugReport", "bug reports in " + reportDir + ", process up " + (System.currentTimeMillis() - startTime) + " ms");
    }
}
