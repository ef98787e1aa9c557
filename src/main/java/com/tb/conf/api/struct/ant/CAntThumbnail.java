package com.tb.conf.api.struct.ant;

/**
 * 文档或页的缩略信息。
 */
public class CAntThumbnail {
	public int moduleType;
	public int docId;
	public int pageId;
	public int curPageId;
	public byte byteShareType;
	public String name;
	public String filePath;
}
