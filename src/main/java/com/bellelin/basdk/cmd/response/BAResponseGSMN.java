package com.bellelin.basdk.cmd.response;

/**
 * 设置群昵称的应答
 */
public class BAResponseGSMN extends BAResponse {

	public BAResponseGSMN(BAResponse response) {
		super(response);
	}

	public String getGroupID() {
		return getProp("groupID");
	}

	public String getUserID() {
		return getProp("userID");
	}

	public String getNickName() {
		return getProp("nickName");
	}
}
