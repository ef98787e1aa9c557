package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.request.param.BAParamsGOI;

/**
 * 按 ID 获取组织
 */
public class BARequestGOI extends BARequest {

	public BARequestGOI(BAParamsGOI params) {
		createCmd(params);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GOI);
		BAParamsGOI params = (BAParamsGOI) args;
		setProp("orgID", params.getOrgID());
		setProp("ssid", params.getSsid());
	}
}
