package com.bellelin.basdk.cmd.response;

/**
 * 好友邀请被回复的通知
 */
public class BAResponseNF_NIVR extends BAResponse {

	public BAResponseNF_NIVR(BAResponse response) {
		super(response);
	}

	public String getInvitedUerId() {
		return getProp("userID");
	}

	public int getReplyStatus() {
		return getIntProp("replyState");
	}
}
