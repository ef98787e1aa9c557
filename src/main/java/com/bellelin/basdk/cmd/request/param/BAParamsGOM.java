package com.bellelin.basdk.cmd.request.param;

/**
 * 获取子组织的参数
 */
public class BAParamsGOM {
	private String flag;
	private String parentID;
	private String ssid;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
