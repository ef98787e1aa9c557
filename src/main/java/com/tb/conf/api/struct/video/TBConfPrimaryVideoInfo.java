package com.tb.conf.api.struct.video;

/**
 * The meeting's primary video.
 */
public class TBConfPrimaryVideoInfo {
	public short uid;
	public int nVideoId;
}
