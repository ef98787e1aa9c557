package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 获取收藏列表
 */
public class BARequestGCL extends BARequest {

	public BARequestGCL() {
		createCmd(null);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GCL);
	}
}
