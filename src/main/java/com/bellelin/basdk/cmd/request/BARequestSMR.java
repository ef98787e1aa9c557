package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 个人消息的收到回执
 */
public class BARequestSMR extends BARequest {

	public BARequestSMR(String msgID) {
		createCmd(new Object[] { msgID });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.SMR);
		Object[] values = (Object[]) args;
		setProp("msgID", (String) values[0]);
	}
}
