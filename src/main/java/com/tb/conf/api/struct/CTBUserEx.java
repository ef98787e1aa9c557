package com.tb.conf.api.struct;

import java.util.ArrayList;

/**
 * 参会人信息：身份、权限、状态位和视频通道。
 * 状态位：0x1 音频已打开，0x2 音频申请中，0x4 举手，0x10 有麦克风，0x20 旁听，0x80000 有扬声器。
 * 权限位：0x1 发送音频，0x2 发送视频，0x4 标注。
 * 视频状态位：0x1 已打开，0x2 申请中，0x200 前置摄像头，0x400 后置摄像头。
 */
public class CTBUserEx {
	public static final int STATUS_AUDIO_ENABLED = 0x1;
	public static final int STATUS_AUDIO_REQ = 0x2;
	public static final int STATUS_HANDUP = 0x4;
	public static final int STATUS_MIC = 0x10;
	public static final int STATUS_BYSTANDER = 0x20;
	public static final int STATUS_SPEAKER = 0x80000;

	public static final int PERMISSION_AUDIO = 0x1;
	public static final int PERMISSION_VIDEO = 0x2;
	public static final int PERMISSION_ANNOTATE = 0x4;

	public static final int VIDEO_ENABLED = 0x1;
	public static final int VIDEO_REQ = 0x2;

	/** 客户端类型 */
	public static final int CLIENT_WINDOWS = 1;
	public static final int CLIENT_MOBILE = 2;
	public static final int CLIENT_PSTN = 3;

	/** 视频设备类型：USB 摄像头 */
	public static final byte VIDEO_TYPE_USB = 0;

	public short uid;
	public String name;
	public String szRegUsername;
	public String strHeadPortrait;
	public int wClientType;
	public int permission;
	public int status;
	public int nHandupTimestamp;
	public int nRegId;
	public int nPrimaryChannelId;
	public byte weight;
	public byte nLevel;
	public byte byteInviteFlag;
	public CTBUserEx objBindPstn;

	private final ArrayList<Video> mVideos = new ArrayList<Video>();

	private static class Video {
		byte type;
		int id;
		int status;
		String name;
	}

	public boolean HasAudio() {
		return (status & STATUS_MIC) != 0;
	}

	public boolean HasPermissionSendAudio() {
		return (permission & PERMISSION_AUDIO) != 0;
	}

	public boolean HasPermissionSendVideo() {
		return (permission & PERMISSION_VIDEO) != 0;
	}

	public boolean IsAudioEnabled() {
		return (status & STATUS_AUDIO_ENABLED) != 0;
	}

	public boolean IsAudioReq() {
		return (status & STATUS_AUDIO_REQ) != 0;
	}

	public boolean IsVideoEnabled_USB() {
		return _hasUsbVideo(VIDEO_ENABLED);
	}

	public boolean IsVideoReq_USB() {
		return _hasUsbVideo(VIDEO_REQ);
	}

	public boolean IsHandup() {
		return (status & STATUS_HANDUP) != 0;
	}

	public boolean IsBystander() {
		return (status & STATUS_BYSTANDER) != 0;
	}

	public boolean IsMobileClient() {
		return wClientType == CLIENT_MOBILE;
	}

	public boolean IsWindowsClient() {
		return wClientType == CLIENT_WINDOWS;
	}

	public boolean IsPstnUser() {
		return wClientType == CLIENT_PSTN;
	}

	/** 绑定了电话用户时，用电话收听音频 */
	public boolean IsUsePstnAudioMode() {
		return objBindPstn != null;
	}

	public String GetVideoName(int videoId) {
		Video v = _find(videoId);
		if (v == null || v.name == null) {
			return name;
		}
		return v.name;
	}

	public void AddVideo(byte type, int videoId, int videoStatus, String videoName) {
		Video v = _find(videoId);
		if (v == null) {
			v = new Video();
			v.id = videoId;
			mVideos.add(v);
		}
		v.type = type;
		v.status = videoStatus;
		v.name = videoName;
	}

	public void RemoveVideo(int videoId) {
		Video v = _find(videoId);
		if (v != null) {
			mVideos.remove(v);
		}
	}

	public void ModifyStatus(int removeStatus, int addStatus) {
		status = (status & ~removeStatus) | addStatus;
	}

	public void ModifyVideoStatus(int videoId, int removeStatus, int addStatus) {
		Video v = _find(videoId);
		if (v == null) {
			AddVideo(VIDEO_TYPE_USB, videoId, 0, name);
			v = _find(videoId);
		}
		v.status = (v.status & ~removeStatus) | addStatus;
	}

	private Video _find(int videoId) {
		for (Video v : mVideos) {
			if (v.id == videoId) {
				return v;
			}
		}
		return null;
	}

	private boolean _hasUsbVideo(int bit) {
		for (Video v : mVideos) {
			if (v.type == VIDEO_TYPE_USB && (v.status & bit) != 0) {
				return true;
			}
		}
		return false;
	}
}
