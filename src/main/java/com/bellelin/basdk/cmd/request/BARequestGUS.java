package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 获取用户在线状态（userIDs 以逗号分隔）
 */
public class BARequestGUS extends BARequest {

	public BARequestGUS(String userIDs) {
		createCmd(new Object[] { userIDs });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GUS);
		Object[] values = (Object[]) args;
		setProp("userIDs", (String) values[0]);
	}
}
