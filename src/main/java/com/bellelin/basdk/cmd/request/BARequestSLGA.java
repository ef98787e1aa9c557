package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.request.param.BAParamsSLGA;

/**
 * 自动登录（扫码登录）
 */
public class BARequestSLGA extends BARequest {

	public BARequestSLGA(BAParamsSLGA params) {
		createCmd(params);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.SLGA);
		BAParamsSLGA params = (BAParamsSLGA) args;
		setProp("guid", params.getGuid());
		setProp("sassNamel", params.getSassNamel());
		setProp("password", params.getPassword());
	}
}
