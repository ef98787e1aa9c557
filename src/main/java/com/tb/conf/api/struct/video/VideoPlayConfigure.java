package com.tb.conf.api.struct.video;

/**
 * Video playback settings.
 */
public class VideoPlayConfigure {
	public int CodecType;
	public int StreamType;
}
