package com.bellelin.basdk.cmd.response;

/**
 * 退出群的应答
 */
public class BAResponseGET extends BAResponse {

	public BAResponseGET(BAResponse response) {
		super(response);
	}

	public String getGroupID() {
		return getProp("groupID");
	}
}
