package com.bellelin.basdk.cmd.request.param;

/**
 * 同步整个组织架构的参数
 */
public class BAParamsGAO {
	private String nFlag;
	private String syncID;
	private String groupIDs;

	public String getnFlag() {
		return nFlag;
	}

	public void setnFlag(String nFlag) {
		this.nFlag = nFlag;
	}

	public String getSyncID() {
		return syncID;
	}

	public void setSyncID(String syncID) {
		this.syncID = syncID;
	}

	public String getGroupIDs() {
		return groupIDs;
	}

	public void setGroupIDs(String groupIDs) {
		this.groupIDs = groupIDs;
	}
}
