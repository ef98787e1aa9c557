package com.bellelin.basdk.cmd.response;

/**
 * 会议邀请的通知
 */
public class BAResponseNTE_AV_MEETING extends BAResponse {

	public BAResponseNTE_AV_MEETING(BAResponse response) {
		super(response);
	}
}
