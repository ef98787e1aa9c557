package com.bellelin.basdk.cmd.request.param;

/**
 * 登录参数
 */
public class BAParamsLGN {
	private String account;
	private String ssid;
	private String platForm;
	private String password;
	private String pwdType;
	private String loginFlag;
	private String iPushID;
	private String clientVer;
	private String deviceID;
	private String opType;
	private String opData;
	private String updatePlatform;
	private String SMSCode;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPlatForm() {
		return platForm;
	}

	public void setPlatForm(String platForm) {
		this.platForm = platForm;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPwdType() {
		return pwdType;
	}

	public void setPwdType(String pwdType) {
		this.pwdType = pwdType;
	}

	public String getLoginFlag() {
		return loginFlag;
	}

	public void setLoginFlag(String loginFlag) {
		this.loginFlag = loginFlag;
	}

	public String getiPushID() {
		return iPushID;
	}

	public void setiPushID(String iPushID) {
		this.iPushID = iPushID;
	}

	public String getClientVer() {
		return clientVer;
	}

	public void setClientVer(String clientVer) {
		this.clientVer = clientVer;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}

	public String getOpData() {
		return opData;
	}

	public void setOpData(String opData) {
		this.opData = opData;
	}

	public String getUpdatePlatform() {
		return updatePlatform;
	}

	public void setUpdatePlatform(String updatePlatform) {
		this.updatePlatform = updatePlatform;
	}

	public String getSMSCode() {
		return SMSCode;
	}

	public void setSMSCode(String SMSCode) {
		this.SMSCode = SMSCode;
	}
}
