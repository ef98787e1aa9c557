package com.tb.webservice.struct.conf;

import java.io.Serializable;

/**
 * 虚拟会议室信息。
 */
public class VRInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String roomId;
	public String roomPwd;
	public String roomState;
	public String createTime;
	public String defaultHostId;
	public String roomName;
	public String roomClassId;
	public String roomClassName;
	public String hostName;
	public String meetingAttendeesNum;
}
