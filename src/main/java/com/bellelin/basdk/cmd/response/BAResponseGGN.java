package com.bellelin.basdk.cmd.response;

/**
 * 群公告的应答
 */
public class BAResponseGGN extends BAResponse {

	public BAResponseGGN(BAResponse response) {
		super(response);
	}
}
