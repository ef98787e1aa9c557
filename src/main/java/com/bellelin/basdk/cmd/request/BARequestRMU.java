package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 从分组删除好友（userIDs 以逗号分隔）
 */
public class BARequestRMU extends BARequest {

	public BARequestRMU(String groupID, String userIDs) {
		createCmd(new Object[] { groupID, userIDs });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.RMU);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
		setProp("userIDs", (String) values[1]);
	}
}
