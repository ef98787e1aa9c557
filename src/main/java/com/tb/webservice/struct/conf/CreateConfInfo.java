/*
 * Request data for creating a personal meeting. Both constructors pass the access credentials to
 * the base class and set the user name, meeting DN, topic and password, and the second one also
 * sets the site key and password for multi-domain accounts.
 */
package com.tb.webservice.struct.conf;

/**
 *@function:创建个人会议信息
 */
public class CreateConfInfo extends ConfBaseDTO{

	private static final long serialVersionUID = 3541070087322748649L;
	public CreateConfInfo(String accessKey, String accessPwd, String userName, String meetingDN, String meetingTopic, String meetingPwd) {
		super(accessKey, accessPwd);
		this.meetingDN = meetingDN;
		this.userName = userName;
		this.meetingTopic = meetingTopic;
		this.meetingPwd = meetingPwd;
	}
	
	/**
	 * 创建多域帐号的会议
	 */
	public CreateConfInfo(String siteKey, String sitePwd, String accessKey, String accessPwd, String userName, String meetingDN, String meetingTopic, String meetingPwd) {
		super(accessKey, accessPwd);
		this.siteKey = siteKey;
		this.sitePwd = sitePwd;
		this.userName = userName;
		this.meetingDN = meetingDN;
		this.meetingTopic = meetingTopic;
		this.meetingPwd = meetingPwd;
	}
	
	public String meetingTopic;
	public String meetingStartTime;
	public String meetingDuration;
	public String userPwd;
	/**
	 * userType defaults to 0, and meetingStartTime, meetingDuration and userPwd stay null unless
	 * they are set after construction.
	 */
	public int userType = 0;
}
