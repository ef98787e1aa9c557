package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 获取短信验证码
 */
public class BARequestGMC extends BARequest {

	public BARequestGMC(String msgID, String from) {
		createCmd(new Object[] { msgID, from });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GMC);
		Object[] values = (Object[]) args;
		setProp("msgID", (String) values[0]);
		setProp("from", (String) values[1]);
	}
}
