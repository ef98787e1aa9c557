package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 通知的回执
 */
public class BARequestNTE_ACK extends BARequest {

	public BARequestNTE_ACK(String ack) {
		createCmd(ack);
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.NTE_ACK);
		setProp("ack", (String) args);
	}
}
