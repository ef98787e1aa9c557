package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 邀请好友
 */
public class BARequestIF extends BARequest {

	public BARequestIF(String gid, String userID, String userName, String groupID, String desc) {
		createCmd(new Object[] { gid, userID, userName, groupID, desc });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.IF);
		Object[] values = (Object[]) args;
		setProp("gid", (String) values[0]);
		setProp("userID", (String) values[1]);
		setProp("userName", (String) values[2]);
		setProp("groupID", (String) values[3]);
		setProp("desc", (String) values[4]);
	}
}
