package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 设置群消息屏蔽
 */
public class BARequestGSS extends BARequest {

	public BARequestGSS(String groupID, String type) {
		createCmd(new Object[] { groupID, type });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GSS);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
		setProp("type", (String) values[1]);
	}
}
