package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.request.param.BAParamsGetAppList;

/**
 * 获取应用列表
 */
public class BARequestGetAppList extends BARequest {

	public BARequestGetAppList(BAParamsGetAppList params) {
		createCmd(params);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GET_APP);
		BAParamsGetAppList params = (BAParamsGetAppList) args;
	}
}
