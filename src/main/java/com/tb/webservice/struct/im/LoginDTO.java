package com.tb.webservice.struct.im;

import com.tb.webservice.struct.yl.BaseDTO;

/**
 * 网页登录请求。
 */
public class LoginDTO extends BaseDTO {
	private static final long serialVersionUID = 1L;

	public LoginDTO(String siteKey) {
		super(siteKey);
	}
}
