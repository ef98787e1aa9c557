package com.bellelin.basdk.cmd.request.param;

/**
 * 获取组织全部用户的参数
 */
public class BAParamsGOUI {
	private String orgType;
	private String flag;
	private String syncid;

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getSyncid() {
		return syncid;
	}

	public void setSyncid(String syncid) {
		this.syncid = syncid;
	}
}
