package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取信息（通知公告）详情 异步任务
 */
public class MOAWebInfoGetDetailTask extends BaseTask {

    public MOAWebInfoGetDetailTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String infoGuid;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("InfoGuid", infoGuid);
        return MOACommonAction.request(json, "WebInfo_GetDetail_V6", MOABaseInfo.getGXHUrl());
    }
}
