package com.garsadex.classloaderhook;

import android.content.Context;

import com.garsadex.bugreport.logger.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default uncaught-exception handler: writes the stack trace to files/crash/ and then hands the
 * exception to the handler that was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        this.context = context;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.error("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        try {
            File dir = new File(context.getFilesDir(), "crash");
            if (dir.isDirectory() || dir.mkdirs()) {
                String name = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
                PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
                try {
                    ex.printStackTrace(writer);
                } finally {
                    writer.close();
                }
            }
        } catch (Exception e) {
            // the report is lost, the crash still goes on below
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
