package com.bellelin.basdk.cmd.response;

/**
 * 好友分组改名的应答
 */
public class BAResponseRNG extends BAResponse {

	public BAResponseRNG(BAResponse response) {
		super(response);
	}

	public String getGroupID() {
		return getProp("groupID");
	}
}
