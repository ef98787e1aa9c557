package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 获取群消息屏蔽设置（groupIDs 以 | 分隔）
 */
public class BARequestGGMF extends BARequest {

	public BARequestGGMF(String groupIDs) {
		createCmd(new Object[] { groupIDs });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GGMF);
		Object[] values = (Object[]) args;
		setProp("groupIDs", (String) values[0]);
	}
}
