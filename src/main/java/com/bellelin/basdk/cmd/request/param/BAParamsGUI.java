package com.bellelin.basdk.cmd.request.param;

/**
 * 获取用户资料的参数
 */
public class BAParamsGUI {
	private String userID;
	private String infos;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getInfos() {
		return infos;
	}

	public void setInfos(String infos) {
		this.infos = infos;
	}
}
