package com.bellelin.basdk.cmd.response;

/**
 * 个人消息发送的应答
 */
public class BAResponseMSG extends BAResponse {

	public BAResponseMSG(BAResponse response) {
		super(response);
	}

	public String getMsgID() {
		return getProp("msgID");
	}

	public long getMsgDate() {
		return getLongProp("msgDate");
	}
}
