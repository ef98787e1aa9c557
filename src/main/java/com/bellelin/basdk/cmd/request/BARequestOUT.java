package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 主动退出登录
 */
public class BARequestOUT extends BARequest {

	public BARequestOUT() {
		createCmd(null);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.OUT);
	}
}
