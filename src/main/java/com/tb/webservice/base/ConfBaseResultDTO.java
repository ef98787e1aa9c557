package com.tb.webservice.base;

/**
 * 会议类应答的公共字段。
 */
public class ConfBaseResultDTO extends BaseResultDTO {
	private static final long serialVersionUID = 1L;

	public String meetingPwd;
	public String userName;
}
