package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 设置群昵称
 */
public class BARequestGSMN extends BARequest {

	public BARequestGSMN(String groupID, String userID, String nickName) {
		createCmd(new Object[] { groupID, userID, nickName });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GSMN);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
		setProp("userID", (String) values[1]);
		setProp("nickName", (String) values[2]);
	}
}
