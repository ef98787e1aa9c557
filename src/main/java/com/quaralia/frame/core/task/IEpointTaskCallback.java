package com.quaralia.frame.core.task;

/**
 * 旧版任务回调
 */
public interface IEpointTaskCallback {
    void refresh(EpointTaskResponse response);
}
