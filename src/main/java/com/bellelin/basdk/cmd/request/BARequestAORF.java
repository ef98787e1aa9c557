package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 同意或拒绝好友邀请
 */
public class BARequestAORF extends BARequest {

	public BARequestAORF(String gid, String userID, String userName, String groupID, String invitedGroupID, String replyState) {
		createCmd(new Object[] { gid, userID, userName, groupID, invitedGroupID, replyState });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.AORF);
		Object[] values = (Object[]) args;
		setProp("gid", (String) values[0]);
		setProp("userID", (String) values[1]);
		setProp("userName", (String) values[2]);
		setProp("groupID", (String) values[3]);
		setProp("invitedGroupID", (String) values[4]);
		setProp("replyState", (String) values[5]);
	}
}
