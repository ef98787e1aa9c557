package com.tb.webservice.struct.yl;

import java.io.Serializable;

/**
 * Web 服务请求的基类：站点 key 和服务地址。
 */
public class BaseDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	public String siteKey;
	private String webServiceUrl;

	public BaseDTO(String siteKey) {
		this.siteKey = siteKey;
	}

	public String getWebServiceUrl() {
		return webServiceUrl;
	}

	public void setWebServiceUrl(String webServiceUrl) {
		this.webServiceUrl = webServiceUrl;
	}
}
