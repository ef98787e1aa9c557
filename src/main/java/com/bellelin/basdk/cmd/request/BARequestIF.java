package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 邀请好友
 */
public class BARequestIF extends BARequest {

	public BARequestIF(String userID, String userName, String groupID, String mobile, String desc) {
		createCmd(new Object[] { userID, userName, groupID, mobile, desc });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.IF);
		Object[] values = (Object[]) args;
		setProp("userID", (String) values[0]);
		setProp("userName", (String) values[1]);
		setProp("groupID", (String) values[2]);
		setProp("mobile", (String) values[3]);
		setProp("desc", (String) values[4]);
	}
}
