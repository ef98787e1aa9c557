package com.bellelin.basdk.cmd.response;

import com.bellelin.basdk.cmd.BACmdData;
import com.bellelin.basdk.data.BAAVCmd;

/**
 * 收到音视频呼叫的通知
 */
public class BAResponseNTE_AV_SREQ extends BAResponse {

	public BAResponseNTE_AV_SREQ(BAResponse response) {
		super(response);
	}

	public BAAVCmd getCmd() {
		return BACmdData.readAVCmd(this);
	}
}
