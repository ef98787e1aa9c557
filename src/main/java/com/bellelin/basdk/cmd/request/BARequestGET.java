package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 退出群
 */
public class BARequestGET extends BARequest {

	public BARequestGET(String groupID) {
		createCmd(new Object[] { groupID });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GET);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
	}
}
