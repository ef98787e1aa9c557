package com.tb.webservice.struct.im;

import com.tb.webservice.struct.yl.BaseDTO;

/**
 * 用户注册请求。
 */
public class RegisterDTO extends BaseDTO {
	private static final long serialVersionUID = 1L;

	public RegisterDTO(String siteKey) {
		super(siteKey);
	}
}
