package com.tb.conf.api.struct.video;

/**
 * Screen properties for video sync.
 */
public class ScreenProperty {
	public int nWidth;
	public int nHeight;
}
