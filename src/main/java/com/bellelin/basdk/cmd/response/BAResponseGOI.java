package com.bellelin.basdk.cmd.response;

/**
 * 按 ID 获取组织的应答
 */
public class BAResponseGOI extends BAResponse {

	public BAResponseGOI(BAResponse response) {
		super(response);
	}
}
