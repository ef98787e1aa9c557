package com.tb.webservice.struct.conf.edu;

import com.tb.webservice.struct.yl.BaseDTO;

/**
 * 课堂信息查询请求。
 */
public class EduGetClassInfoDTO extends BaseDTO {
	private static final long serialVersionUID = 1L;

	public EduGetClassInfoDTO(String siteKey) {
		super(siteKey);
	}
}
