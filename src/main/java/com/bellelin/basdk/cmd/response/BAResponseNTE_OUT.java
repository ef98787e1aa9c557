package com.bellelin.basdk.cmd.response;

/**
 * 被踢下线的通知：ack 为需回执的通知编号，platForm 为新登录的平台
 */
public class BAResponseNTE_OUT extends BAResponse {

	public BAResponseNTE_OUT(BAResponse response) {
		super(response);
	}

	public String getAck() {
		return getProp("ack");
	}

	public int getPlatForm() {
		return getIntProp("platForm");
	}

	public boolean isForceOut() {
		return "1".equals(getProp("forceOut"));
	}
}
