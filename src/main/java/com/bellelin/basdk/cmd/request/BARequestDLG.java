package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 删除好友分组
 */
public class BARequestDLG extends BARequest {

	public BARequestDLG(String groupID) {
		createCmd(new Object[] { groupID });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.DLG);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
	}
}
