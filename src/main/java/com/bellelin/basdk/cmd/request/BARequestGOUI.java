package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.request.param.BAParamsGOUI;

/**
 * 获取组织全部用户（服务器以 816 通知返回数据）
 */
public class BARequestGOUI extends BARequest {

	public BARequestGOUI(BAParamsGOUI params) {
		createCmd(params);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GOUI);
		BAParamsGOUI params = (BAParamsGOUI) args;
		setProp("orgType", params.getOrgType());
		setProp("flag", params.getFlag());
		setProp("syncid", params.getSyncid());
	}
}
