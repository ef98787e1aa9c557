package com.bellelin.basdk.cmd.response;

import com.bellelin.basdk.data.BARevokeMsg;

/**
 * 消息被撤回的通知
 */
public class BAResponseNTE_FUN extends BAResponse {

	public BAResponseNTE_FUN(BAResponse response) {
		super(response);
	}

	public BARevokeMsg getRevokeMsg() {
		BARevokeMsg msg = new BARevokeMsg();
		msg.setfGuid(getProp("fGuid"));
		msg.setMsgId(getProp("msgID"));
		msg.setSendDate(getProp("sendDate"));
		msg.setDataPath(getProp("dataPath"));
		msg.setGroupId(getProp("groupID"));
		msg.setOpPlatform(getProp("opPlatform"));
		msg.setSassID(getProp("ssid"));
		msg.setSenderID(getProp("senderID"));
		msg.setOpenDate(getProp("openDate"));
		return msg;
	}
}
