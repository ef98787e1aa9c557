package com.bellelin.basdk.cmd.response;

/**
 * 好友邀请已在其他终端回复的通知
 */
public class BAResponseNF_PIVR extends BAResponse {

	public BAResponseNF_PIVR(BAResponse response) {
		super(response);
	}
}
