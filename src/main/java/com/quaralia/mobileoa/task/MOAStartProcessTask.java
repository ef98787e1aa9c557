package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 启动流程
 */
public class MOAStartProcessTask extends BaseRequestor {

    private String processGuid;

    public MOAStartProcessTask(String processGuid) {
        this.processGuid = processGuid;
    }

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("ProcessGuid", processGuid);
        return MOACommonAction.request(json, "Workflow_StartProcess_V6");
    }
}
