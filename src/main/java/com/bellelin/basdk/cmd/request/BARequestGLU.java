package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 获取群成员
 */
public class BARequestGLU extends BARequest {

	public BARequestGLU(String groupID) {
		createCmd(new Object[] { groupID });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GLU);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
	}
}
