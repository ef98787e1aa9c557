package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取所有兼职人员 异步任务
 */
public class MOAAddress_GetAllSecondTask extends BaseTask {

    public MOAAddress_GetAllSecondTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        return MOACommonAction.request(json, "Address_GetAllSecond_V6", MOABaseInfo.getGXHUrl());
    }
}
