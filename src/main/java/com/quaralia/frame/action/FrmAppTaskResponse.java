package com.quaralia.frame.action;

import com.quaralia.frame.core.task.EpointTaskResponse;

/**
 * 框架任务返回结果：taskcode 为 FrmTaskCode 中的结果码
 */
public class FrmAppTaskResponse extends EpointTaskResponse {
    public int taskcode;
    public String description;
}
