package com.bellelin.basdk.cmd.response;

/**
 * 群消息收到回执的应答
 */
public class BAResponseGSR extends BAResponse {

	public BAResponseGSR(BAResponse response) {
		super(response);
	}
}
