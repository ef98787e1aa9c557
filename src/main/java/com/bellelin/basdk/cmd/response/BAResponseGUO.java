package com.bellelin.basdk.cmd.response;

/**
 * 转让群主的应答
 */
public class BAResponseGUO extends BAResponse {

	public BAResponseGUO(BAResponse response) {
		super(response);
	}

	public String getGroupID() {
		return getProp("groupID");
	}
}
