/*
 * Asks the server, through BindDeviceNum_V6 at the GXH URL, to bind this device to a login. The
 * caller supplies LoginID, CheckNum and Reason; the device ID, OU GUID and app version info come
 * from MOABaseInfo.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

//绑定设备
public class WC_BindDeviceNum_V6_Task extends BaseRequestor {
	public String LoginID;
	public String CheckNum;
	public String Reason;

	@Override
	public Object execute() {

		JsonObject requestJson = new JsonObject();

		requestJson.addProperty("LoginID", LoginID);
		requestJson.addProperty("DeviceNum", MOABaseInfo.getAppDeviceId());
		requestJson.addProperty("CheckNum", CheckNum);
		requestJson.addProperty("Reason", Reason);
		requestJson.addProperty("OUGuid", MOABaseInfo.getOUGuid());
		// DeviceName carries the app version info, not a device model name.
		requestJson.addProperty("DeviceName", MOABaseInfo.getAppVersionInfo());

		return MOACommonAction.request(requestJson, "BindDeviceNum_V6",MOABaseInfo.getGXHUrl());
	}

}
