package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 邮件转为待办/取消待办 异步任务
 */
public class MOAEmailConvertTask extends BaseTask {

    public MOAEmailConvertTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String mailGuid;
    public String needTaskMonitor;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("MailGuid", mailGuid);
        json.addProperty("NeedTaskMonitor", needTaskMonitor);
        return MOACommonAction.request(json, "Mail_ConvertTask_V6", MOABaseInfo.getGXHUrl());
    }
}
