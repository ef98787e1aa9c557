package com.bellelin.basdk.cmd.request.param;

/**
 * 按 ID 获取组织的参数
 */
public class BAParamsGOI {
	private String orgID;
	private String ssid;

	public String getOrgID() {
		return orgID;
	}

	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
