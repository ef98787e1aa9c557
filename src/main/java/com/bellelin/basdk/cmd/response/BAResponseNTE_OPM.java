package com.bellelin.basdk.cmd.response;

/**
 * 对方已收到个人消息的通知
 */
public class BAResponseNTE_OPM extends BAResponse {

	public BAResponseNTE_OPM(BAResponse response) {
		super(response);
	}

	public String getMsgID() {
		return getProp("msgID");
	}
}
