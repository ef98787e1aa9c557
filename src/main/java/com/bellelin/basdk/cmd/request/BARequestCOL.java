package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 收藏消息
 */
public class BARequestCOL extends BARequest {

	public BARequestCOL(String source, String sendID, String sendName, String contentType, String content) {
		createCmd(new Object[] { source, sendID, sendName, contentType, content });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.COL);
		Object[] values = (Object[]) args;
		setProp("source", (String) values[0]);
		setProp("sendID", (String) values[1]);
		setProp("sendName", (String) values[2]);
		setProp("contentType", (String) values[3]);
		setProp("content", (String) values[4]);
	}
}
