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
        TaskExecutor.start(new TaskExecutor.Job() {
            @Override
            public Object execute() {
                return BaseRequestor.this.execute();
            }

            @Override
            public void deliver(Object result) {
                if (refreshHandler != null) {
                    refreshHandler.refresh(result);
                }
            }
        });
    }
}
