/*
 * Sends the stored user GUID and the caller-set GroupId to the Mail_GetSingleInfo_V6 operation
 * through MOACommonAction.request and returns whatever it yields.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

public class WC_Mail_GetSingleOrMoreLst_Task extends BaseRequestor {
	
	public String GroupId;
	
	@Override
	public Object execute() {
		JsonObject parameterJson = new JsonObject();
		parameterJson.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		parameterJson.addProperty("GroupId", GroupId);
		return MOACommonAction.request(parameterJson, "Mail_GetSingleInfo_V6", MOABaseInfo.getGXHUrl());
	}
}
