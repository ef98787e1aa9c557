package com.tb.conf.api.struct.ant;

import android.graphics.Rect;

/**
 * Background picture of a whiteboard page.
 */
public class CAntWBBgPicInfo {
	public int nModule;
	public int nDocId;
	public int nPageId;
	public byte byteStepId;
	public String filePath;
	public String picKey;
	public Rect rcPos = new Rect();
	public long lPicTickCount;
}
