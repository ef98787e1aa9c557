package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.cmd.BACmdData;
import com.bellelin.basdk.data.BAAVCmd;

/**
 * 音视频呼叫、应答与会议邀请（命令码为 AV_SREQ、AV_SRET 或 AV_MEETING）
 */
public class BARequestAVCmd extends BARequest {

	public BARequestAVCmd(short cmdCode, BAAVCmd cmd) {
		setCmdCode(cmdCode);
		createCmd(cmd);
	}

	@Override
	public void createCmd(Object args) {
		BACmdData.putAVCmd(this, (BAAVCmd) args);
	}
}
