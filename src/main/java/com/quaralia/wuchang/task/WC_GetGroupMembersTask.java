/*
 * Fetches group or room members by passing a URL built by IMBaseInfo to HttpUtil.get and returning
 * that string.
 */
package com.quaralia.wuchang.task;

import android.util.Log;

import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileim.utils.IMBaseInfo;

public class WC_GetGroupMembersTask extends BaseRequestor {
	
	public String type;
	
	public String groupId;
	
	@Override
	public Object execute() {
		String url = "";
		// Only a type of exactly "1" picks the group endpoint; null or any other value picks the
		// room endpoint, sending groupId as the room id.
		if ("1".equals(type)) {
			url = IMBaseInfo.getPostUrl("getgroupmembers", "groupid", groupId);
		}
		else {
			url = IMBaseInfo.getPostUrl("getroommembers", "roomid", groupId);
		}
		Log.i("requestURL", url);
		String bs = HttpUtil.get(url);
		Log.i("bs", bs + "");
		return bs;
	}
}
