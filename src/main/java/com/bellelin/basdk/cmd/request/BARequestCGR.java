package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 新建好友分组
 */
public class BARequestCGR extends BARequest {

	public BARequestCGR(String name) {
		createCmd(new Object[] { name });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.CGR);
		Object[] values = (Object[]) args;
		setProp("name", (String) values[0]);
	}
}
