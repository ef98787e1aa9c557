package com.bellelin.basdk.cmd.response;

/**
 * 好友邀请已在其他终端发出的通知
 */
public class BAResponseNF_PIVU extends BAResponse {

	public BAResponseNF_PIVU(BAResponse response) {
		super(response);
	}
}
