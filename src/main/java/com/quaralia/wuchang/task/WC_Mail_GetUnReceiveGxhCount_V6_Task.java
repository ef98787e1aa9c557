/*
 * Sends the stored user GUID to the Mail_GetUnReceiveCount_V6 operation through
 * MOACommonAction.request with the GXH URL and returns its result as is; callers set nothing
 * first.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

// 获取未读邮件条数
public class WC_Mail_GetUnReceiveGxhCount_V6_Task extends BaseRequestor {
	
	@Override
	public Object execute() {
		JsonObject parameterJson = new JsonObject();
		parameterJson.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		return MOACommonAction.request(parameterJson, "Mail_GetUnReceiveCount_V6", MOABaseInfo.getGXHUrl());
	}
}
