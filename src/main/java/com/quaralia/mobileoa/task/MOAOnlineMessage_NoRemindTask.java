package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 系统提醒不再提醒 异步任务
 */
public class MOAOnlineMessage_NoRemindTask extends BaseTask {

    public MOAOnlineMessage_NoRemindTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String[] msgGuids;

    @Override
    public Object execute() {
        // The guids are sent as one string, each followed by ";", as the other guid lists are.
        StringBuilder guids = new StringBuilder();
        if (msgGuids != null) {
            for (String guid : msgGuids) {
                guids.append(guid).append(";");
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("MsgGuidList", guids.toString());
        return MOACommonAction.request(json, "OnlineMessage_NoRemind_V6");
    }
}
