/*
 * Background task that deletes mails for the stored user. It sends the caller-set mailGuidList to
 * Mail_Delete_V6_WC at MOABaseInfo.getGXHUrl().
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 邮件删除异步任务
 */
public class MOAEmailDeleteTask extends BaseTask {

    public MOAEmailDeleteTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    /**
     * Sent unchanged as a single string. If it is left null, it goes out as JSON null.
     */
    public String mailGuidList;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("MailGuidList", mailGuidList);
        return MOACommonAction.request(json,
                "Mail_Delete_V6_WC", MOABaseInfo.getGXHUrl());
    }
}
