/*
 * Sends the caller-set UserGuid in a CheckMobileShow request to the GXH URL and returns the
 * result; the GUID comes from the field, not from config.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

public class WC_CheckMobileShowTask extends BaseRequestor {

	public String UserGuid;

	@Override
	public Object execute() {
		JsonObject requestJson = new JsonObject();
		requestJson.addProperty("UserGuid", UserGuid);
		return MOACommonAction.request(requestJson, "CheckMobileShow",MOABaseInfo.getGXHUrl());
	}

}
