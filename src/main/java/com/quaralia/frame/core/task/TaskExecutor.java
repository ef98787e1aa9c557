package com.quaralia.frame.core.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务线程池：后台执行，结果回到主线程
 */
final class TaskExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    private TaskExecutor() {
    }

    static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    static void run(Runnable background) {
        POOL.execute(background);
    }
}
