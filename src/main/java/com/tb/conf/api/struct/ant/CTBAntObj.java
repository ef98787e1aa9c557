package com.tb.conf.api.struct.ant;

import java.util.ArrayList;

/**
 * 一笔标注：作者、种类、颜色、笔宽和点列。
 */
public class CTBAntObj {
	public short sUid;
	public int nThisKind;
	public int nColorPen;
	public int nPenWidth;
	public int nRemoteCreateIndex;
	public ArrayList<CPointTrack> pointList = new ArrayList<CPointTrack>();
	public CPointTrack ptCur = new CPointTrack();
	public String szDisplayname;
}
