package com.bellelin.basdk.cmd.response;

/**
 * 删除好友的应答
 */
public class BAResponseDF extends BAResponse {

	public BAResponseDF(BAResponse response) {
		super(response);
	}
}
