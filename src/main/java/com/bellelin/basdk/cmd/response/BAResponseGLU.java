package com.bellelin.basdk.cmd.response;

/**
 * 群成员的应答
 */
public class BAResponseGLU extends BAResponse {

	public BAResponseGLU(BAResponse response) {
		super(response);
	}

	public String getGroupID() {
		return getProp("groupID");
	}
}
