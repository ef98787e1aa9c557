package com.bellelin.basdk.cmd.response;

import com.bellelin.basdk.cmd.BACmdData;
import com.bellelin.basdk.data.BAGroupMsg;

/**
 * 收到群消息的通知
 */
public class BAResponseGRM extends BAResponse {
	private BAGroupMsg msg;

	public BAResponseGRM(BAResponse response) {
		super(response);
		msg = BACmdData.readGroupMsg(this);
	}

	public BAGroupMsg getMsg() {
		return msg;
	}
}
