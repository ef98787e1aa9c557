package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 撤回消息
 */
public class BARequestFUN extends BARequest {

	public BARequestFUN(String msgID, String groupID, String sendDate, String dataPath) {
		createCmd(new Object[] { msgID, groupID, sendDate, dataPath });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.FUN);
		Object[] values = (Object[]) args;
		setProp("msgID", (String) values[0]);
		setProp("groupID", (String) values[1]);
		setProp("sendDate", (String) values[2]);
		setProp("dataPath", (String) values[3]);
	}
}
