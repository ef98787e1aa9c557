/*
 * Sends the caller-set Userguidint to the getUserGuidBySequenceid_V6 operation through
 * MOACommonAction.request, without the stored user GUID.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

// 获取人员信息
public class WC_getUserGuidBySequenceid_Task extends BaseRequestor {
	
	public String Userguidint;
	
	@Override
	public Object execute() {
		JsonObject parameterJson = new JsonObject();
		parameterJson.addProperty("Userguidint", Userguidint);
		return MOACommonAction.request(parameterJson, "getUserGuidBySequenceid_V6", MOABaseInfo.getGXHUrl());
	}
}
