package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 发送邮件 异步任务
 */
public class MOAEmailSendTask extends BaseTask {

    public MOAEmailSendTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String outboxGuid;
    public String subject;
    public String mailContent;
    public String toUserGuidList;
    public String chaoSongUserGuidList;
    public String ifNotice;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("OutboxGuid", outboxGuid);
        json.addProperty("Subject", subject);
        json.addProperty("MailContent", mailContent);
        json.addProperty("ToUserGuidList", toUserGuidList);
        json.addProperty("ChaoSongUserGuidList", chaoSongUserGuidList);
        json.addProperty("IfNotice", ifNotice);
        return MOACommonAction.request(json, "Mail_Send_V6", MOABaseInfo.getGXHUrl());
    }
}
