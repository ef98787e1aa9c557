package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 好友分组改名
 */
public class BARequestRNG extends BARequest {

	public BARequestRNG(String groupID, String name) {
		createCmd(new Object[] { groupID, name });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.RNG);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
		setProp("name", (String) values[1]);
	}
}
