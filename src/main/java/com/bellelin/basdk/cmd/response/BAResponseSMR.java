package com.bellelin.basdk.cmd.response;

/**
 * 个人消息收到回执的应答
 */
public class BAResponseSMR extends BAResponse {

	public BAResponseSMR(BAResponse response) {
		super(response);
	}
}
