package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 收回邮件（从所选收件人处收回）
 */
public class MOAEmailTakeBackTask extends BaseRequestor {

    public String MailGuid;
    /** 收件人Guid，以";"分隔 */
    public String ReceiveUserGuidList;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("MailGuid", MailGuid);
        json.addProperty("ReceiveUserGuidList", ReceiveUserGuidList);
        return MOACommonAction.request(json, "Mail_TakeBack_V6", MOABaseInfo.getGXHUrl());
    }
}
