package com.bellelin.basdk.cmd.response;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 设置或取消群管理员的应答
 */
public class BAResponseGSM extends BAResponse {

	public BAResponseGSM(BAResponse response) {
		super(response);
	}

	public String getGroupID() {
		return getProp("groupID");
	}

	public ArrayList<String> getUserList() {
		String ids = getProp("userIDs");
		if (TextUtils.isEmpty(ids)) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(ids.split(",")));
	}

	public boolean isAdmin() {
		return "1".equals(getProp("admin"));
	}
}
