/*
 * Carries twelve string fields of one conference as an Android Parcelable. writeToParcel writes
 * them in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two lists must change together. The no-argument constructor leaves every
 * field null so callers can fill the fields directly.
 */
package com.tb.webservice.struct.conf;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfInfo implements Parcelable {
	// 声明Creator对象 实现可序列化接口
	public static final Creator<ConfInfo> CREATOR = new Creator<ConfInfo>() {
		// 将Parcel对象反序列化为conference《如果读与写顺序不同 就没用并且程序崩溃》
		@Override
		public ConfInfo createFromParcel(Parcel source) {
			return new ConfInfo(source);
		}

		// 反序列化数组
		@Override
		public ConfInfo[] newArray(int size) {
			return new ConfInfo[size];
		}
	};

	public ConfInfo() {
	}

	/**
	 * Reads are positional: each readString takes the next value written, so swapping two lines
	 * here without the same swap in writeToParcel shifts every later field into the wrong member.
	 */
	public ConfInfo(Parcel parcel) {
		// 将Parcel对象中的数据还原
		meetingId = parcel.readString();
		meetingTopic = parcel.readString();
		meetingStartTime = parcel.readString();
		meetingState = parcel.readString();
		serverIp = parcel.readString();
		meetingPwd = parcel.readString();
		hostDisplayName = parcel.readString();
		meetingRemark = parcel.readString();
		meetingDuration = parcel.readString();
		meetingTimeZone = parcel.readString();
		meetingOpenFlag = parcel.readString();
		isVoip = parcel.readString();
	}

	/**
	 * Zero means the parcel carries no file descriptors or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	// 确定序列化哪些字段
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(meetingId);
		dest.writeString(meetingTopic);
		dest.writeString(meetingStartTime);
		dest.writeString(meetingState);
		dest.writeString(serverIp);
		dest.writeString(meetingPwd);
		dest.writeString(hostDisplayName);
		dest.writeString(meetingRemark);
		dest.writeString(meetingDuration);
		dest.writeString(meetingTimeZone);
		dest.writeString(meetingOpenFlag);
		dest.writeString(isVoip);
	}
	
	public String meetingId;
	public String meetingTopic;
	public String meetingStartTime;
	public String meetingState;
	public String serverIp;
	public String meetingPwd;
	public String hostDisplayName;
	public String meetingRemark;
	public String meetingDuration;
	public String meetingTimeZone;
	public String meetingOpenFlag;
	public String isVoip;
}
