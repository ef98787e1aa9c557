package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 删除收藏
 */
public class BARequestDCL extends BARequest {

	public BARequestDCL(String collectID) {
		createCmd(new Object[] { collectID });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.DCL);
		Object[] values = (Object[]) args;
		setProp("collectID", (String) values[0]);
	}
}
