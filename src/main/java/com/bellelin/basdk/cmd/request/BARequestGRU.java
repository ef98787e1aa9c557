package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 移出群成员（userIDs 以逗号分隔）
 */
public class BARequestGRU extends BARequest {

	public BARequestGRU(String groupID, String userIDs) {
		createCmd(new Object[] { groupID, userIDs });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GRU);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
		setProp("userIDs", (String) values[1]);
	}
}
