package com.bellelin.basdk.cmd.response;

/**
 * 邀请好友的应答
 */
public class BAResponseIF extends BAResponse {

	public BAResponseIF(BAResponse response) {
		super(response);
	}
}
