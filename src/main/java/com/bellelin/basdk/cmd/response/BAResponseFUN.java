package com.bellelin.basdk.cmd.response;

/**
 * 撤回消息的应答。errCode 为服务器给出的错误码（成功时为 0）。
 */
public class BAResponseFUN extends BAResponse {
	public int errCode;

	public BAResponseFUN(BAResponse response) {
		super(response);
		errCode = getIntProp("errCode");
	}

	/**
	 * @return 命令状态，0 表示撤回成功
	 */
	public int getStatus() {
		return getHead().getCmdStatus();
	}
}
