package com.tb.conf.api.struct.ant;

import java.util.ArrayList;

/**
 * One annotation stroke: author, kind, colour, pen width and points.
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
