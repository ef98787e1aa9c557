package com.bellelin.basdk.cmd.response;

/**
 * 群昵称被修改的通知
 */
public class BAResponseGSMNI extends BAResponse {

	public BAResponseGSMNI(BAResponse response) {
		super(response);
	}

	public String getGroupId() {
		return getProp("groupID");
	}

	public String getUserId() {
		return getProp("userID");
	}

	public String getNickName() {
		return getProp("nickName");
	}
}
