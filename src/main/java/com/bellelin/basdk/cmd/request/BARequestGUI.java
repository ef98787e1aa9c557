package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.request.param.BAParamsGUI;

/**
 * 获取用户资料
 */
public class BARequestGUI extends BARequest {

	public BARequestGUI(BAParamsGUI params) {
		createCmd(params);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GUI);
		BAParamsGUI params = (BAParamsGUI) args;
		setProp("userID", params.getUserID());
		setProp("infos", params.getInfos());
	}
}
