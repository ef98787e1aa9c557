package com.tb.conf.api.struct.video;

/**
 * Capture and encoding settings of the local video.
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
