package com.dorraria.model;

/**
 * 界面显示的会议信息。
 */
public class ConfInfo {
	public String meetingId;
	public String meetingTopic;
	public String meetingStartTime;
	public String meetingPwd;
	public short uid;
}
