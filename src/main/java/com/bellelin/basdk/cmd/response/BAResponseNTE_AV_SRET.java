package com.bellelin.basdk.cmd.response;

import com.bellelin.basdk.cmd.BACmdData;
import com.bellelin.basdk.data.BAAVCmd;

/**
 * 音视频呼叫被应答的通知
 */
public class BAResponseNTE_AV_SRET extends BAResponse {

	public BAResponseNTE_AV_SRET(BAResponse response) {
		super(response);
	}

	public BAAVCmd getCmd() {
		return BACmdData.readAVCmd(this);
	}
}
