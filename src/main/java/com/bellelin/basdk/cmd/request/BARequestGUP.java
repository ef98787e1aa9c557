package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 修改群资料
 */
public class BARequestGUP extends BARequest {

	public BARequestGUP(String groupID, String name, String desc, String note, String pic) {
		createCmd(new Object[] { groupID, name, desc, note, pic });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.GUP);
		Object[] values = (Object[]) args;
		setProp("groupID", (String) values[0]);
		setProp("name", (String) values[1]);
		setProp("desc", (String) values[2]);
		setProp("note", (String) values[3]);
		setProp("pic", (String) values[4]);
	}
}
