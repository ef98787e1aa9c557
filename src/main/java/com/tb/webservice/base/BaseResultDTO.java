package com.tb.webservice.base;

import java.io.Serializable;

/**
 * Web 服务应答的结果码（0 为成功）和错误说明。
 */
public class BaseResultDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int result = 0;
	private String error = "";

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
