package com.tb.conf.api.struct.video;

/**
 * 视频同步的屏幕属性。
 */
public class ScreenProperty {
	public int nWidth;
	public int nHeight;
}
