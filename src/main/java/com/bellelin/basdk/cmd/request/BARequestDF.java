package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 删除好友
 */
public class BARequestDF extends BARequest {

	public BARequestDF(String groupID, String userID, String userName) {
		createCmd(new Object[] { groupID, userID, userName });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.DF);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
		setProp("userID", (String) values[1]);
		setProp("userName", (String) values[2]);
	}
}
