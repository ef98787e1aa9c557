package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 设置或取消群管理员（userIDs 以逗号分隔，admin 为 1 或 0）
 */
public class BARequestGSM extends BARequest {

	public BARequestGSM(String groupID, String userIDs, String admin) {
		createCmd(new Object[] { groupID, userIDs, admin });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GSM);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
		setProp("userIDs", (String) values[1]);
		setProp("admin", (String) values[2]);
	}
}
