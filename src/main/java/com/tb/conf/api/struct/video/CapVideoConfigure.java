package com.tb.conf.api.struct.video;

/**
 * 本地视频采集编码参数。
 */
public class CapVideoConfigure {
	public int nVideoId;
	public int nWidth;
	public int nHeight;
	public int nFPS;
	public int nBitRate;
	public int StreamType;
	public int CodecType;
	public int nSpinDegree;
	public boolean bBitrateAutoAdjust;
}
