package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取邮件反馈列表 异步任务
 */
public class MOAEmailGetFeedBackTask extends BaseTask {

    public MOAEmailGetFeedBackTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String mailGuid;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("MailGuid", mailGuid);
        return MOACommonAction.request(json, "Mail_GetFeedBackList_V6", MOABaseInfo.getGXHUrl());
    }
}
