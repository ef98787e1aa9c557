package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 群消息的收到回执
 */
public class BARequestGSR extends BARequest {

	public BARequestGSR(String groupID, String msgID) {
		createCmd(new Object[] { groupID, msgID });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GSR);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
		setProp("msgID", (String) values[1]);
	}
}
