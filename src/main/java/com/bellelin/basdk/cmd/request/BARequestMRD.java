package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 个人消息已读
 */
public class BARequestMRD extends BARequest {

	public BARequestMRD(String msgID, String fromID) {
		createCmd(new Object[] { msgID, fromID });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.MRD);
		Object[] values = (Object[]) args;
		setProp("msgID", (String) values[0]);
		setProp("fromID", (String) values[1]);
	}
}
