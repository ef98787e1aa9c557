/*
 * Requests head-photo data, sending the stored user GUID plus the caller-set Right and ConfigName
 * through MOACommonAction.request with the GXH URL.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

// 获取头像
public class WC_HeadPhotoShowTask extends BaseRequestor {
	
	public String Right;
	
	public String ConfigName;
	
	@Override
	public Object execute() {
		JsonObject parameterJson = new JsonObject();
		parameterJson.addProperty("UserGuid", FrmDBService.getConfigValue("MOA_KEY_UserGuid"));
		// Gson writes a null String here as a JSON null rather than leaving the key out.
		parameterJson.addProperty("Right", Right);
		parameterJson.addProperty("ConfigName", ConfigName);
		return MOACommonAction.request(parameterJson, "HeadPhotoShow_V6", MOABaseInfo.getGXHUrl());
	}
}
