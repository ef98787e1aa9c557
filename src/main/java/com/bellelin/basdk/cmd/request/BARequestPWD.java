package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 修改密码
 */
public class BARequestPWD extends BARequest {

	public BARequestPWD(String oldPassword, String password) {
		createCmd(new Object[] { oldPassword, password });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.PWD);
		Object[] values = (Object[]) args;
		setProp("oldPassword", (String) values[0]);
		setProp("password", (String) values[1]);
	}
}
