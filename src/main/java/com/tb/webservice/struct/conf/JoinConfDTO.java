/*
 * Request data for joining a meeting. Both constructors pass the access credentials to the base
 * class and map confID, confPwd and confDN onto meetingId, meetingPwd and meetingDN; the second
 * one also sets the site key and password for multi-domain accounts.
 */
package com.tb.webservice.struct.conf;

/** 
 *@function:加入会议信息
*/

public class JoinConfDTO extends ConfBaseDTO{

	private static final long serialVersionUID = 2287989084897743051L;

	public JoinConfDTO(String accessKey, String accessPwd, String userName, String confID, String confPwd, String confDN){
		super(accessKey, accessPwd);
		this.meetingDN = confDN;
		this.userName = userName;
		this.meetingId = confID;
		this.meetingPwd = confPwd;
	}
	/**
	 * 多域帐号
	 * @param siteKey
	 * @param sitePwd
	 * @param accessKey
	 * @param accessPwd
	 * @param userName
	 * @param confID
	 * @param confPwd
	 * @param confDN
	 */
	public JoinConfDTO(String siteKey, String sitePwd,String accessKey, String accessPwd, String userName, String confID, String confPwd, String confDN) {
		super(accessKey, accessPwd);
		this.siteKey = siteKey;
		this.sitePwd = sitePwd;
		this.meetingId = confID;
		this.meetingPwd = confPwd;
		this.userName = userName;
		this.meetingDN = confDN;
	}
	
	public String meetingId;
	public String userPwd;
	/**
	 * userType defaults to 0 and forceJoin to false, while userPwd stays null unless it is set.
	 */
	public int userType = 0;
	public boolean forceJoin = false;
}
