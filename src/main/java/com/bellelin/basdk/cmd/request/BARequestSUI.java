package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.client.BACmdCode;

/**
 * 修改个人资料：props 中 userID，正文为要改的资料 &lt;infos&gt;&lt;i k="标签"&gt;值&lt;/i&gt;…&lt;/infos&gt;
 */
public class BARequestSUI extends BARequest {

	public BARequestSUI(String userID, String infos) {
		createCmd(new Object[] { userID, infos });
	}

	@Override
	public void createCmd(Object args) {
		setCmdCode(BACmdCode.SUI);
		Object[] values = (Object[]) args;
		setProp("userID", (String) values[0]);
		setContent((String) values[1]);
	}
}
