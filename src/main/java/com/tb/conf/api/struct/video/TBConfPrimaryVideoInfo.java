package com.tb.conf.api.struct.video;

/**
 * 会议主视频信息。
 */
public class TBConfPrimaryVideoInfo {
	public short uid;
	public int nVideoId;
}
