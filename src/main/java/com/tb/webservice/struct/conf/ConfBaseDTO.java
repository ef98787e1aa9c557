package com.tb.webservice.struct.conf;

import com.tb.webservice.struct.yl.BaseDTO;

/**
 * 会议类请求的公共字段；siteUrl 为站点主机名，用来拼出服务地址。
 */
public class ConfBaseDTO extends BaseDTO {
	private static final long serialVersionUID = 1L;

	public String sitePwd;
	public String userName;
	public String meetingDN;
	public String meetingPwd;
	public String siteUrl;
	private String option = "";

	public ConfBaseDTO(String accessKey, String siteHost) {
		super(accessKey);
		this.siteUrl = siteHost;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}
}
