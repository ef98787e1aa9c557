package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取系统提醒数量 异步任务
 */
public class MOAOnlineMessage_GetSysAlertNumTask extends BaseTask {

    public MOAOnlineMessage_GetSysAlertNumTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        return MOACommonAction.request(json, "OnlineMessage_GetSysAlertNum_V6");
    }
}
