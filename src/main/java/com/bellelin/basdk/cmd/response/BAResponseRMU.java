package com.bellelin.basdk.cmd.response;

/**
 * 从分组删除好友的应答
 */
public class BAResponseRMU extends BAResponse {

	public BAResponseRMU(BAResponse response) {
		super(response);
	}

	public String getGroupID() {
		return getProp("groupID");
	}
}
