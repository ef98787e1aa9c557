package com.bellelin.basdk.cmd.response;

/**
 * 好友已在其他终端删除的通知
 */
public class BAResponseNF_REM extends BAResponse {

	public BAResponseNF_REM(BAResponse response) {
		super(response);
	}
}
