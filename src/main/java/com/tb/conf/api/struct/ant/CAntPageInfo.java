package com.tb.conf.api.struct.ant;

/**
 * Annotation page: its width in logical units and in pixels.
 */
public class CAntPageInfo {
	public int nWidth;
	public int nPixWidth;
}
