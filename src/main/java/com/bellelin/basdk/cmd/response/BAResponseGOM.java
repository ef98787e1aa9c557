package com.bellelin.basdk.cmd.response;

/**
 * 获取子组织的应答
 */
public class BAResponseGOM extends BAResponse {

	public BAResponseGOM(BAResponse response) {
		super(response);
	}
}
