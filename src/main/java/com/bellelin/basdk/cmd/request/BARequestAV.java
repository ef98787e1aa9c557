package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 发送音视频指令
 */
public class BARequestAV extends BARequest {

	public BARequestAV(String type, String parentID, String deskID, String body) {
		createCmd(new Object[] { type, parentID, deskID, body });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.AV);
		Object[] values = (Object[]) args;
		setProp("type", (String) values[0]);
		setProp("parentID", (String) values[1]);
		setProp("deskID", (String) values[2]);
		setProp("body", (String) values[3]);
	}
}
