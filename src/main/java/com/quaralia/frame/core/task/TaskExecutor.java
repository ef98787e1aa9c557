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

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 一次后台工作：execute() 在后台线程执行（异常时结果为 null），deliver() 在主线程收到结果
     */
    interface Job {
        Object execute();

        void deliver(Object result);
    }

    static void start(final Job job) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = job.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                final Object data = result;
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        job.deliver(data);
                    }
                });
            }
        });
    }
}
