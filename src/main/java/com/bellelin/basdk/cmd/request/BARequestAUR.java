package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 添加好友到分组（userIDs 以逗号分隔）
 */
public class BARequestAUR extends BARequest {

	public BARequestAUR(String groupID, String userIDs) {
		createCmd(new Object[] { groupID, userIDs });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.AUR);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
		setProp("userIDs", (String) values[1]);
	}
}
