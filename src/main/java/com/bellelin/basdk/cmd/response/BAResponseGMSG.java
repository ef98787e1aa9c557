package com.bellelin.basdk.cmd.response;

/**
 * 群消息发送的应答
 */
public class BAResponseGMSG extends BAResponse {

	public BAResponseGMSG(BAResponse response) {
		super(response);
	}

	public String getMsgID() {
		return getProp("msgID");
	}

	public long getMsgDate() {
		return getLongProp("msgDate");
	}
}
