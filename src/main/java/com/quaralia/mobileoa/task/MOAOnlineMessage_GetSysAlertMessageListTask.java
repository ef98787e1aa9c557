package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取系统提醒列表 异步任务
 */
public class MOAOnlineMessage_GetSysAlertMessageListTask extends BaseTask {

    public MOAOnlineMessage_GetSysAlertMessageListTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String PageSize;
    public String CurrentPageIndex;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("PageSize", PageSize);
        json.addProperty("CurrentPageIndex", CurrentPageIndex);
        return MOACommonAction.request(json, "OnlineMessage_GetSysAlertMessageList_V6");
    }
}
