package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 邮件追加收件人 异步任务
 */
public class MOAEmailAddReceiverTask extends BaseTask {

    public MOAEmailAddReceiverTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String mailGuid;
    public String userList;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("MailGuid", mailGuid);
        json.addProperty("UserGuidList", userList);
        return MOACommonAction.request(json, "Mail_AddReceiver_V6", MOABaseInfo.getGXHUrl());
    }
}
