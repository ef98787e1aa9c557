package com.bellelin.basdk.cmd.response;

/**
 * 群改名的应答
 */
public class BAResponseGMF extends BAResponse {

	public BAResponseGMF(BAResponse response) {
		super(response);
	}

	public String getGroupID() {
		return getProp("groupID");
	}
}
