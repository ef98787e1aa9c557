package com.tb.conf.api.struct.ant;

/**
 * 标注页信息：页宽（逻辑单位）和像素宽。
 */
public class CAntPageInfo {
	public int nWidth;
	public int nPixWidth;
}
