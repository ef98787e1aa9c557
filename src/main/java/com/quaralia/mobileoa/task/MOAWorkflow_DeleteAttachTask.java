package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 删除流程附件 异步任务
 */
public class MOAWorkflow_DeleteAttachTask extends BaseTask {

    public MOAWorkflow_DeleteAttachTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String MessageItemGuid;
    public String AttachGuid;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("MessageItemGuid", MessageItemGuid);
        json.addProperty("AttachGuid", AttachGuid);
        return MOACommonAction.request(json, "Workflow_DeleteAttach_V6");
    }
}
