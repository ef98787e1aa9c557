package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 解散群
 */
public class BARequestGDT extends BARequest {

	public BARequestGDT(String groupID) {
		createCmd(new Object[] { groupID });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GDT);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
	}
}
