package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 加人入群（userIDs、names 以逗号分隔）
 */
public class BARequestGIU extends BARequest {

	public BARequestGIU(String groupID, String userIDs, String names) {
		createCmd(new Object[] { groupID, userIDs, names });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GIU);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
		setProp("userIDs", (String) values[1]);
		setProp("names", (String) values[2]);
	}
}
