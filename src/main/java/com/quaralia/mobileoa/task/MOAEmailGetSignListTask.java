package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 获取邮件签收情况
 */
public class MOAEmailGetSignListTask extends BaseRequestor {

    public String MailGuid;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
        json.addProperty("MailGuid", MailGuid);
        return MOACommonAction.request(json, "Mail_GetSignList_V6", MOABaseInfo.getGXHUrl());
    }
}
