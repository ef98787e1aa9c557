package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 心跳
 */
public class BARequestCCL extends BARequest {

	public BARequestCCL() {
		createCmd(null);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.CCL);
	}
}
