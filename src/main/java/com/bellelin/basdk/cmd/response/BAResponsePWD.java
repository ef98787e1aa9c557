package com.bellelin.basdk.cmd.response;

/**
 * 修改密码的应答
 */
public class BAResponsePWD extends BAResponse {

	public BAResponsePWD(BAResponse response) {
		super(response);
	}
}
