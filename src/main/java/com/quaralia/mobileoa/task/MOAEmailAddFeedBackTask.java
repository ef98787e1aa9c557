package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 邮件添加反馈 异步任务
 */
public class MOAEmailAddFeedBackTask extends BaseTask {

    public MOAEmailAddFeedBackTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String mailGuid;
    public String feedBackContent;
    public String notcieOtherUser;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("MailGuid", mailGuid);
        json.addProperty("FeedBackContent", feedBackContent);
        json.addProperty("NoticeOtherUser", notcieOtherUser);
        return MOACommonAction.request(json, "Mail_AddFeedBack_V6", MOABaseInfo.getGXHUrl());
    }
}
