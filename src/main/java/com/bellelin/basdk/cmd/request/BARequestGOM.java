package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.request.param.BAParamsGOM;

/**
 * 获取子组织
 */
public class BARequestGOM extends BARequest {

	public BARequestGOM(BAParamsGOM params) {
		createCmd(params);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GOM);
		BAParamsGOM params = (BAParamsGOM) args;
		setProp("flag", params.getFlag());
		setProp("parentID", params.getParentID());
		setProp("ssid", params.getSsid());
	}
}
