package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 修改个人资料
 */
public class BARequestSUI extends BARequest {

	public BARequestSUI(String key, String value) {
		createCmd(new Object[] { key, value });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.SUI);
		Object[] values = (Object[]) args;
		setProp("key", (String) values[0]);
		setProp("value", (String) values[1]);
	}
}
