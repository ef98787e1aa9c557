package com.bellelin.basdk.cmd.request.param;

/**
 * 自动登录（扫码登录）参数
 */
public class BAParamsSLGA {
	private String guid;
	private String sassNamel;
	private String password;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getSassNamel() {
		return sassNamel;
	}

	public void setSassNamel(String sassNamel) {
		this.sassNamel = sassNamel;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
