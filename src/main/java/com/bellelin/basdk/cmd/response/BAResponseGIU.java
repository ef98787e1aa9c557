package com.bellelin.basdk.cmd.response;

/**
 * 加人入群的应答
 */
public class BAResponseGIU extends BAResponse {

	public BAResponseGIU(BAResponse response) {
		super(response);
	}

	public String getGroupID() {
		return getProp("groupID");
	}
}
