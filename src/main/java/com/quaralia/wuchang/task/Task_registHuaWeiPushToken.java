/*
 * Calls registHuaWeiPushToken on the platform web service with the user GUID, push token and app
 * GUID set by the caller, as HW_Receiver does when a token arrives, and returns the service's
 * result.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.net.WebServiceUtilDAL;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.utils.MOABaseInfo;

public class Task_registHuaWeiPushToken extends BaseRequestor{
	public String UserGuid;//用户GUID
	public String PushToken;//设备Push的Token
	public String appguid;//应用GUID
	
	@Override
	public Object execute() {
		String webservice = MOABaseInfo.getPlatformWebservice();
		WebServiceUtilDAL dal = new WebServiceUtilDAL(webservice, "registHuaWeiPushToken", "http://server.service.axis2");
		dal.addProperty("UserGuid", UserGuid);
		dal.addProperty("PushToken", PushToken);
		dal.addProperty("appguid", appguid);
		// The three fields are sent exactly as set; none is checked for null here.
		return dal.start();
	}

}
