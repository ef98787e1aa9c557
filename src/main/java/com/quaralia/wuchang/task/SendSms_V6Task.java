/*
 * Sends Content, with the user GUID from config, in a SendSms_V6 request to the GXH URL and
 * returns the result. As a BaseRequestor it takes no task ID or callback.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

public class SendSms_V6Task extends BaseRequestor{

	/**
	 * Message text; must be set before the task runs.
	 */
	public String Content;
	@Override
	public Object execute() {
		JsonObject requestJson = new JsonObject();
		requestJson.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		requestJson.addProperty("Content", Content);

		return MOACommonAction.request(requestJson, "SendSms_V6",MOABaseInfo.getGXHUrl());
	}

}
