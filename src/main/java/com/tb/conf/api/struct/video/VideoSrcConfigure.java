package com.tb.conf.api.struct.video;

/**
 * Video source settings.
 */
public class VideoSrcConfigure {
	public int nWidth;
	public int nHeight;
	public int UserDataCS;
	public int SrcCodec;
}
