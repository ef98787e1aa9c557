package com.bellelin.basdk.cmd.response;

import com.bellelin.basdk.cmd.BACmdData;
import com.bellelin.basdk.data.BANormalMsg;

/**
 * 收到个人消息的通知
 */
public class BAResponseRCM extends BAResponse {
	private BANormalMsg msg;

	public BAResponseRCM(BAResponse response) {
		super(response);
		msg = BACmdData.readNormalMsg(this);
	}

	public BANormalMsg getMsg() {
		return msg;
	}
}
