package com.tb.webservice.struct.conf.edu;

import com.tb.webservice.struct.yl.BaseDTO;

/**
 * 课堂站点控制请求。
 */
public class EduSiteControlDTO extends BaseDTO {
	private static final long serialVersionUID = 1L;

	public EduSiteControlDTO(String siteKey) {
		super(siteKey);
	}
}
