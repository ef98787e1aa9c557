package com.garsadex.ssl.vpn.line;

/**
 * One line (access address) of the gateway: its URL and, for image-probed lines, the image URL.
 */
public class LineInfo {
	public String lineUrl;
	public String imageUrl;

	@Override
	public String toString() {
		return lineUrl;
	}
}
