package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 获取好友列表
 */
public class BARequestGUL extends BARequest {

	public BARequestGUL() {
		createCmd(null);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GUL);
	}
}
