package com.tb.webservice.struct.conf.edu;

import com.tb.webservice.struct.yl.BaseDTO;

/**
 * 课堂登录请求。
 */
public class EduLoginDTO extends BaseDTO {
	private static final long serialVersionUID = 1L;

	public EduLoginDTO(String siteKey) {
		super(siteKey);
	}
}
