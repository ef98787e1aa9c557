/*
 * Fetches a page of feedback entries for a fixed app guid, wrapping the parameters under a para
 * key and sending them through CommonUtils.request_ to the feedback URL.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.utils.CommonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class WC_getFeedbackList_Task extends BaseRequestor {
	
	public int index;
	
	@Override
	public Object execute() {
		JsonObject parameterJson = new JsonObject();
		parameterJson.addProperty("appguid", "moa_app_standard_v6");
		parameterJson.addProperty("index", index);
		
		String jsonStr1 = getRequestJson(parameterJson).toString();
		return CommonUtils.request_(jsonStr1, MOABaseInfo.getFeedBackURL());
	}
	
	/**
	 * Wraps the element as {"para": element}, so {"index":2} becomes {"para":{"index":2}}.
	 */
	public JsonElement getRequestJson(JsonElement para) {
		JsonObject gObject = new JsonObject();
		gObject.add("para", para);
		return gObject;
	}
}
