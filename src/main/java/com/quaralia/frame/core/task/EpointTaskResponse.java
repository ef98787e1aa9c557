package com.quaralia.frame.core.task;

/**
 * 旧版任务返回结果
 */
public class EpointTaskResponse {
    public int taskId;
    public Object responseObject;
}
