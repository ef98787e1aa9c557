package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 移动好友到其他分组（userIDs 以逗号分隔）
 */
public class BARequestMVU extends BARequest {

	public BARequestMVU(String groupID, String newGroupID, String userIDs) {
		createCmd(new Object[] { groupID, newGroupID, userIDs });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.MVU);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
		setProp("newGroupID", (String) values[1]);
		setProp("userIDs", (String) values[2]);
	}
}
