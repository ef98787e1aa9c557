package com.bellelin.basdk.cmd.response;

import com.bellelin.basdk.cmd.BACmdData;
import com.bellelin.basdk.data.BAGroup;

/**
 * 群资料的应答（群资料在 props 中）
 */
public class BAResponseGGI extends BAResponse {

	public BAResponseGGI(BAResponse response) {
		super(response);
	}

	public BAGroup getGroup() {
		return BACmdData.readGroup(this);
	}
}
