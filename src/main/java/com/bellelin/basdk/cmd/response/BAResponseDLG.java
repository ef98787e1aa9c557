package com.bellelin.basdk.cmd.response;

/**
 * 删除好友分组的应答
 */
public class BAResponseDLG extends BAResponse {

	public BAResponseDLG(BAResponse response) {
		super(response);
	}

	public String getGroupID() {
		return getProp("groupID");
	}
}
