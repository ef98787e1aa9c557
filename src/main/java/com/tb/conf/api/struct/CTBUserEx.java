package com.tb.conf.api.struct;

import java.util.ArrayList;

/**
 * A meeting participant: identity, permissions, status bits and video channels.
 * Status bits: 0x4 hand raised, 0x10 has a microphone, 0x20 bystander, 0x80 audio on, 0x100 audio
 * requested, 0x80000 has a speaker.
 * Permission bits: 0x1 send audio, 0x2 send video, 0x4 annotate.
 * Video status bits: 0x1 on, 0x2 requested, 0x200 front camera, 0x400 back camera.
 */
public class CTBUserEx {
	public static final int STATUS_AUDIO_ENABLED = 0x80;
	public static final int STATUS_AUDIO_REQ = 0x100;
	public static final int STATUS_HANDUP = 0x4;
	public static final int STATUS_MIC = 0x10;
	public static final int STATUS_BYSTANDER = 0x20;
	public static final int STATUS_SPEAKER = 0x80000;

	public static final int PERMISSION_AUDIO = 0x1;
	public static final int PERMISSION_VIDEO = 0x2;
	public static final int PERMISSION_ANNOTATE = 0x4;

	public static final int VIDEO_ENABLED = 0x1;
	public static final int VIDEO_REQ = 0x2;

	/** Client types */
	public static final int CLIENT_WINDOWS = 1;
	public static final int CLIENT_MOBILE = 2;
	public static final int CLIENT_PSTN = 3;

	/** Video device type: USB camera */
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

	/** With a bound phone user, audio is heard over the phone */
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
