package com.bellelin.basdk.cmd.response;

/**
 * 好友列表的应答
 */
public class BAResponseGUL extends BAResponse {

	public BAResponseGUL(BAResponse response) {
		super(response);
	}
}
