package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.BACmdData;
import com.bellelin.basdk.data.BANormalMsg;

/**
 * 发送个人消息
 */
public class BARequestMSG extends BARequest {

	public BARequestMSG(BANormalMsg msg) {
		createCmd(msg);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.MSG);
		BANormalMsg msg = (BANormalMsg) args;
		BACmdData.putMsg(this, msg);
	}
}
