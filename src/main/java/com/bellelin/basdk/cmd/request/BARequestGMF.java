package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 群改名
 */
public class BARequestGMF extends BARequest {

	public BARequestGMF(String groupID, String name) {
		createCmd(new Object[] { groupID, name });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GMF);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
		setProp("name", (String) values[1]);
	}
}
