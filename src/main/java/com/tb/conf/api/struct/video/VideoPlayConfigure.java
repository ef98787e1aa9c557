package com.tb.conf.api.struct.video;

/**
 * 视频播放参数。
 */
public class VideoPlayConfigure {
	public int CodecType;
	public int StreamType;
}
