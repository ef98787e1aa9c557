package com.bellelin.basdk.cmd.response;

/**
 * 收到好友邀请的通知
 */
public class BAResponseNF_NIVU extends BAResponse {

	public BAResponseNF_NIVU(BAResponse response) {
		super(response);
	}
}
