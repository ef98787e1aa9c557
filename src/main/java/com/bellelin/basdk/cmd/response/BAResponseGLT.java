package com.bellelin.basdk.cmd.response;

/**
 * 群列表的应答
 */
public class BAResponseGLT extends BAResponse {

	public BAResponseGLT(BAResponse response) {
		super(response);
	}
}
