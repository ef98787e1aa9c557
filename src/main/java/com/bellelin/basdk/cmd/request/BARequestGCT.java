package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 创建群或讨论组（userIDs、names 以逗号分隔）
 */
public class BARequestGCT extends BARequest {

	public BARequestGCT(String name, String type, String pic, String userIDs, String names) {
		createCmd(new Object[] { name, type, pic, userIDs, names });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GCT);
		Object[] values = (Object[]) args;
		setProp("name", (String) values[0]);
		setProp("type", (String) values[1]);
		setProp("pic", (String) values[2]);
		setProp("userIDs", (String) values[3]);
		setProp("names", (String) values[4]);
	}
}
