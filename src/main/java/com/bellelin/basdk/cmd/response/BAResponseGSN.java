package com.bellelin.basdk.cmd.response;

/**
 * 设置群公告的应答
 */
public class BAResponseGSN extends BAResponse {

	public BAResponseGSN(BAResponse response) {
		super(response);
	}
}
