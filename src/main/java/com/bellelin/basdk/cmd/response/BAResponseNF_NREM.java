package com.bellelin.basdk.cmd.response;

/**
 * 好友被删除的通知
 */
public class BAResponseNF_NREM extends BAResponse {

	public BAResponseNF_NREM(BAResponse response) {
		super(response);
	}
}
