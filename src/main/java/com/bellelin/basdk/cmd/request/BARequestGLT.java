package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 获取群列表
 */
public class BARequestGLT extends BARequest {

	public BARequestGLT() {
		createCmd(null);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GLT);
	}
}
