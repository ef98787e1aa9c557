package com.bellelin.basdk.cmd.response;

/**
 * 新建好友分组的通知
 */
public class BAResponseNF_NEG extends BAResponse {

	public BAResponseNF_NEG(BAResponse response) {
		super(response);
	}
}
