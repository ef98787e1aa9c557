package com.bellelin.basdk.cmd.response;

/**
 * 同意或拒绝好友邀请的应答
 */
public class BAResponseAORF extends BAResponse {

	public BAResponseAORF(BAResponse response) {
		super(response);
	}

	public String getUserId() {
		return getProp("userID");
	}

	public int getReplyStatus() {
		return getIntProp("replyState");
	}
}
