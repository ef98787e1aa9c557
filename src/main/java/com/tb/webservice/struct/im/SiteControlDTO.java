package com.tb.webservice.struct.im;

import com.tb.webservice.struct.yl.BaseDTO;

/**
 * 站点控制请求。
 */
public class SiteControlDTO extends BaseDTO {
	private static final long serialVersionUID = 1L;

	public SiteControlDTO(String siteKey) {
		super(siteKey);
	}
}
