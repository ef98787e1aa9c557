package com.quaralia.frame.core.task;

/**
 * 异步任务基类：execute() 在后台线程执行，结果通过 BaseTaskCallBack.refresh(taskId, result) 回到主线程
 */
public abstract class BaseTask {

    /**
     * 任务回调
     */
    public interface BaseTaskCallBack {
        void refresh(int taskId, Object result);
    }

    protected int taskId;
    protected BaseTaskCallBack callBack;

    public BaseTask(int taskId, BaseTaskCallBack callBack) {
        this.taskId = taskId;
        this.callBack = callBack;
    }

    /**
     * 后台执行的任务内容
     */
    public abstract Object execute();

    public void start() {
        TaskExecutor.start(new TaskExecutor.Job() {
            @Override
            public Object execute() {
                return BaseTask.this.execute();
            }

            @Override
            public void deliver(Object result) {
                if (callBack != null) {
                    callBack.refresh(taskId, result);
                }
            }
        });
    }
}
