package com.bellelin.basdk.cmd.response;

/**
 * 好友分组改名的通知
 */
public class BAResponseNF_REG extends BAResponse {

	public BAResponseNF_REG(BAResponse response) {
		super(response);
	}
}
