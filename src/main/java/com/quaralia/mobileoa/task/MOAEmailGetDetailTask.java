/*
 * Fetches one mail's detail for the stored user from Mail_GetDetail_V6 at MOABaseInfo.getGXHUrl().
 * The caller sets mailGuid before execution.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 邮件获取详情
 */
public class MOAEmailGetDetailTask extends BaseTask {

    public MOAEmailGetDetailTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
    }

    public String mailGuid;

    @Override
    public Object execute() {
        JsonObject json = new JsonObject();
        // The user guid is read from the local config store on each run, so it reflects the login
        // currently saved.
        json.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
        json.addProperty("MailGuid", mailGuid);
        return MOACommonAction.request(json,
                "Mail_GetDetail_V6", MOABaseInfo.getGXHUrl());
    }

}
