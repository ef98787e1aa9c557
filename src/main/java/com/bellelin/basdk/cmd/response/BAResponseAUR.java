package com.bellelin.basdk.cmd.response;

/**
 * 添加好友到分组的应答
 */
public class BAResponseAUR extends BAResponse {

	public BAResponseAUR(BAResponse response) {
		super(response);
	}

	public String getGroupID() {
		return getProp("groupID");
	}
}
