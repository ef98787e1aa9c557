package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 回应服务器的探测（114）
 */
public class BARequestSCL extends BARequest {

	public BARequestSCL() {
		createCmd(null);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.SCL);
	}
}
