package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取已办详情 异步任务
 */
public class MOAGetDoneHandleDetailTask extends BaseTask {

    public MOAGetDoneHandleDetailTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String MessageItemGuid;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("MessageItemGuid", MessageItemGuid);
        return MOACommonAction.request(json, "Handle_GetDoneHandleDetail_V6");
    }
}
