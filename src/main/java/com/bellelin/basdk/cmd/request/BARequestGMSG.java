package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.BACmdData;
import com.bellelin.basdk.data.BAGroupMsg;

/**
 * 发送群消息
 */
public class BARequestGMSG extends BARequest {

	public BARequestGMSG(BAGroupMsg msg) {
		createCmd(msg);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GMSG);
		BAGroupMsg msg = (BAGroupMsg) args;
		BACmdData.putMsg(this, msg);
	}
}
