/*
 * Holds ten string values (server address and port, meeting and site identifiers, media key,
 * command-line JSON, display name and meeting password) as an Android Parcelable. The ten-argument
 * constructor, writeToParcel and the Parcel constructor all use one field order, so a new field
 * must go in at the same position in all three.
 */
package com.tb.webservice.struct.conf;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinConfInfo implements Parcelable {

	/**
	 * Parameters follow the parcel order. All ten are strings, so swapped arguments still compile:
	 * passing serverPort before userSequenceId would store each value in the other's field.
	 */
	public JoinConfInfo(String serverIp, String meetingId, String userSequenceId, String serverPort, String siteId, String siteName, String meetingKey, String cmdLineJson,String userDisplayName,String meetingPassord) {
		this.serverIp = serverIp;
		this.meetingId = meetingId;
		this.userSequenceId = userSequenceId;
		this.serverPort = serverPort;
		this.siteId = siteId;
		this.siteName = siteName;
		this.meetingKey = meetingKey;
		this.cmdLineJson = cmdLineJson;
		this.userDisplayName = userDisplayName;
		this.meetingPassord = meetingPassord;
	}

	public JoinConfInfo() {
	}
	
	// 声明Creator对象 实现可序列化接口
	public static final Creator<JoinConfInfo> CREATOR = new Creator<JoinConfInfo>() {
		// 将Parcel对象反序列化为conference《如果读与写顺序不同 就没用并且程序崩溃》
		@Override
		public JoinConfInfo createFromParcel(Parcel source) {
			return new JoinConfInfo(source);
		}

		// 反序列化数组
		@Override
		public JoinConfInfo[] newArray(int size) {
			return new JoinConfInfo[size];
		}
	};

	/**
	 * These positional reads match writeToParcel, and null strings written there come back as
	 * null.
	 */
	public JoinConfInfo(Parcel parcel) {
		// 将Parcel对象中的数据还原
		this.serverIp = parcel.readString();
		this.meetingId = parcel.readString();
		this.userSequenceId = parcel.readString();
		this.serverPort = parcel.readString();
		this.siteId = parcel.readString();
		this.siteName = parcel.readString();
		this.meetingKey = parcel.readString();
		this.cmdLineJson = parcel.readString();
		this.userDisplayName = parcel.readString();
		this.meetingPassord = parcel.readString();
	}

	/**
	 * No file descriptors are carried, so the value is 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	// 确定序列化哪些字段
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.serverIp);
		dest.writeString(this.meetingId);
		dest.writeString(this.userSequenceId);
		dest.writeString(this.serverPort);
		dest.writeString(this.siteId);
		dest.writeString(this.siteName);
		dest.writeString(this.meetingKey);
		dest.writeString(this.cmdLineJson);
		dest.writeString(this.userDisplayName);
		dest.writeString(this.meetingPassord);
	}
	
	
	/**
	 * 服务器地址
	 */
	public String serverIp;
	/**
	 * 会议ID
	 */
	public String meetingId;
	/**
	 * 用户顺序id
	 */
	public String userSequenceId;
	/**
	 * 服务器端口
	 */
	public String serverPort;
	/**
	 * 站点ID
	 */
	public String siteId;
	/**
	 * 站点名称
	 */
	public String siteName;
	/**
	 * 媒体秘钥
	 */
	public String meetingKey;
	/**
	 * cmdline(json串)
	 */
	public String cmdLineJson;
	/**
	 * 用户显示名称
	 */
	public String userDisplayName;
	/**
	 * 会议密码
	 */
	public String meetingPassord;

	/**
	 * Fields are concatenated as they are, so null fields print as "null".
	 */
	@Override
	public String toString() {
		return "JoinConfInfo [serverIp=" + this.serverIp + ", meetingId=" + this.meetingId + ", userSequenceId=" + this.userSequenceId + ", serverPort=" + this.serverPort
				+ ", siteId=" + this.siteId + ", siteName=" + this.siteName + ", meetingKey=" + this.meetingKey + ", cmdLineJson=" + this.cmdLineJson + ", userDisplayName="
				+ this.userDisplayName + ", meetingPassord=" + this.meetingPassord + "]";
	}
}
