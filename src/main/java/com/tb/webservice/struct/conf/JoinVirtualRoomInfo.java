package com.tb.webservice.struct.conf;

/**
 * 加入虚拟会议室请求。
 */
public class JoinVirtualRoomInfo extends ConfBaseDTO {
	private static final long serialVersionUID = 1L;

	public JoinVirtualRoomInfo(String accessKey, String siteHost) {
		super(accessKey, siteHost);
	}
}
