package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.request.param.BAParamsLGN;

/**
 * 登录
 */
public class BARequestLGN extends BARequest {

	public BARequestLGN(BAParamsLGN params) {
		createCmd(params);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.LGN);
		BAParamsLGN params = (BAParamsLGN) args;
		setProp("account", params.getAccount());
		setProp("ssid", params.getSsid());
		setProp("platForm", params.getPlatForm());
		setProp("password", params.getPassword());
		setProp("pwdType", params.getPwdType());
		setProp("loginFlag", params.getLoginFlag());
		setProp("iPushID", params.getiPushID());
		setProp("clientVer", params.getClientVer());
		setProp("deviceID", params.getDeviceID());
		setProp("opType", params.getOpType());
		setProp("opData", params.getOpData());
		setProp("updatePlatform", params.getUpdatePlatform());
		setProp("SMSCode", params.getSMSCode());
	}
}
