package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 群消息已读
 */
public class BARequestGRD extends BARequest {

	public BARequestGRD(String groupID, String msgID) {
		createCmd(new Object[] { groupID, msgID });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GRD);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
		setProp("msgID", (String) values[1]);
	}
}
