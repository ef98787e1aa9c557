package com.bellelin.basdk.cmd.response;

/**
 * 移出群成员的应答
 */
public class BAResponseGRU extends BAResponse {

	public BAResponseGRU(BAResponse response) {
		super(response);
	}

	public String getGroupID() {
		return getProp("groupID");
	}
}
