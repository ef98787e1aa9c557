package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 获取离线消息
 */
public class BARequestOFM extends BARequest {

	public BARequestOFM() {
		createCmd(null);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.OFM);
	}
}
