package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.request.param.BAParamsGAO;

/**
 * 同步整个组织架构（服务器以 815 通知返回数据）
 */
public class BARequestGAO extends BARequest {

	public BARequestGAO(BAParamsGAO params) {
		createCmd(params);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GAO);
		BAParamsGAO params = (BAParamsGAO) args;
		setProp("nFlag", params.getnFlag());
		setProp("syncID", params.getSyncID());
		setProp("groupIDs", params.getGroupIDs());
	}
}
