package com.bellelin.basdk.cmd.response;

/**
 * 好友分组已删除的通知
 */
public class BAResponseNF_RIG extends BAResponse {

	public BAResponseNF_RIG(BAResponse response) {
		super(response);
	}

	public String getGroupId() {
		return getProp("groupID");
	}
}
