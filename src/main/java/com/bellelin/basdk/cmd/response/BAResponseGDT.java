package com.bellelin.basdk.cmd.response;

/**
 * 解散群的应答
 */
public class BAResponseGDT extends BAResponse {

	public BAResponseGDT(BAResponse response) {
		super(response);
	}

	public String getGroupID() {
		return getProp("groupID");
	}
}
