package com.tb.conf.api.struct.ant;

/**
 * Thumbnail of a document or page.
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
