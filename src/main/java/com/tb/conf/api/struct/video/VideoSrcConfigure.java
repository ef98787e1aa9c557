package com.tb.conf.api.struct.video;

/**
 * 视频源参数。
 */
public class VideoSrcConfigure {
	public int nWidth;
	public int nHeight;
	public int UserDataCS;
	public int SrcCodec;
}
