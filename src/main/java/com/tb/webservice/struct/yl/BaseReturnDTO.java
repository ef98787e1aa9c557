package com.tb.webservice.struct.yl;

import com.tb.webservice.base.BaseResultDTO;

/**
 * 账号类应答的基类。
 */
public class BaseReturnDTO extends BaseResultDTO {
	private static final long serialVersionUID = 1L;

	public BaseReturnDTO() {
	}

	public BaseReturnDTO(int result, String error) {
		setResult(result);
		setError(error);
	}
}
