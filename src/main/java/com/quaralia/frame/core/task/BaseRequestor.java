package com.quaralia.frame.core.task;

/**
 * 请求基类：execute() 在后台线程执行，结果交给 refreshHandler（主线程）
 */
public abstract class BaseRequestor {

    public interface RefreshHandler {
        void refresh(Object obj);
    }

    public RefreshHandler refreshHandler;

    public abstract Object execute();

    public void start() {
        TaskExecutor.run(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                final Object data = result;
                TaskExecutor.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshHandler != null) {
                            refreshHandler.refresh(data);
                        }
                    }
                });
            }
        });
    }
}
