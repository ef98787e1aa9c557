package com.quaralia.frame.task;

import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.action.FrmAppTaskResponse;
import com.quaralia.frame.action.FrmTaskCode;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.task.IEpointTaskCallback;

/**
 * 读取平台应用启动配置文件，结果（XML文本）放在 responseObject
 */
public class FrmLoadAppConfigTask extends BaseRequestor {

    private IEpointTaskCallback callback;
    private int taskId;

    public FrmLoadAppConfigTask(IEpointTaskCallback callback, int taskId) {
        this.callback = callback;
        this.taskId = taskId;
    }

    public void startTask() {
        refreshHandler = new RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                callback.refresh((FrmAppTaskResponse) obj);
            }
        };
        start();
    }

    @Override
    public Object execute() {
        String xml = HttpUtil.get(FrmAction.getPlatformAppConfigUrl());
        FrmAppTaskResponse response = new FrmAppTaskResponse();
        response.taskId = taskId;
        response.taskcode = xml == null ? FrmTaskCode.NET_ERROR : FrmTaskCode.SUCCESS;
        response.responseObject = xml;
        return response;
    }
}
