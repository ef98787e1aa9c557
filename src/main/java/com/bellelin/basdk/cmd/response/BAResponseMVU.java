package com.bellelin.basdk.cmd.response;

/**
 * 移动好友到其他分组的应答
 */
public class BAResponseMVU extends BAResponse {

	public BAResponseMVU(BAResponse response) {
		super(response);
	}

	public String getNewGroupID() {
		return getProp("newGroupID");
	}
}
