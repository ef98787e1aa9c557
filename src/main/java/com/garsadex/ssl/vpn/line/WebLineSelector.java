/*
 * Reads a redirect page for line URLs, trying in turn script setTimeout window.location targets,
 * meta refresh targets, and finally the test_url, imglinks and links variables; the first form
 * that yields any line wins. It is the first selector in the chain that createSelector builds.
 */
package com.garsadex.ssl.vpn.line;

import com.garsadex.bugreport.logger.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网页跳转形式的线路选择器。
 * 
 */
public class WebLineSelector extends LineSelector {
	private static final String TAG = "f";

	@Override
	protected ArrayList<LineInfo> parseLines(String content) {
		if (content == null || content.length() <= 0) {
			return null;
		}

		Log.d(TAG, "begin WebAgent getLine.");

		ArrayList<LineInfo> addrList = new ArrayList<LineInfo>();
		// Group 1 only absorbs whitespace after the =, so the address is group 2; the same holds
		// for the meta refresh pattern below.
		String pt = "<script>setTimeout\\(\"window.location=(\\s*)'([^']+)'";
		Pattern p = Pattern.compile(pt);
		Matcher m = p.matcher(content);
		int count = 0;
		while (m.find()) {
			LineInfo addr = null;
			if (count < addrList.size()) {
				addr = addrList.get(count);
				if (null != addr) {
					addr.lineUrl = m.group(2);
					addrList.set(count, addr);
				}
			} else {
				addr = new LineInfo();
				addr.lineUrl = m.group(2);
				addrList.add(addr);
			}

			count++;
		}
		if (count <= 0) {
			p = Pattern
					.compile("<meta http-equiv=\"refresh\" content=\"\\d+;url=(\\s*)([^\"]+)\">");
			m = p.matcher(content);
			count = 0;
			while (m.find()) {
				LineInfo addr = null;
				if (count < addrList.size()) {
					addr = addrList.get(count);
					if (null != addr) {
						addr.lineUrl = m.group(2);
						addrList.set(count, addr);
					}
				} else {
					addr = new LineInfo();
					addr.lineUrl = m.group(2);
					addrList.add(addr);
				}

				count++;
			}

			if (count <= 0) {
				// The count returned covers links entries alone, so images without any links still
				// give null.
				count = extractUrls(addrList, content);
				if (count == 0) {
					return null;
				}
			}
		}
		return addrList;
	}

	private int extractUrls(ArrayList<LineInfo> addrList, String content) {
		String pt = "var test_url(\\s*)=(\\s*)\"([^\"]+)\"";
		Pattern p = Pattern.compile(pt);
		String testUrlSuffix = "";
		Matcher m = p.matcher(content);
		int count = 0;
		// Only the first test_url is used; without one the suffix stays empty and the image URLs
		// are the bare prefixes.
		if (m.find()) {
			testUrlSuffix = m.group(3);
		}
		p = Pattern.compile("var imglinks(\\s*)=(\\s*)\"([^\"]+)\"");
		m = p.matcher(content);
		while (m.find()) {
			// Example: imglinks "a|b", test_url "/t.gif" and links "x|y|z" give a/t.gif paired
			// with x, b/t.gif paired with y, and a third entry holding only z.
			String[] imagePrefixes = m.group(3).split("\\|");

			for (String prefix : imagePrefixes) {
				LineInfo addr = new LineInfo();
				addr.imageUrl = prefix + testUrlSuffix;
				addrList.add(addr);
			}
		}

		p = Pattern.compile("var links(\\s*)=(\\s*)\"([^\"]+)\"");
		m = p.matcher(content);
		count = 0;
		while (m.find()) {
			String[] lines = m.group(3).split("\\|");
			for (String line : lines) {
				LineInfo addr = null;
				if (count < addrList.size()) {
					addr = addrList.get(count);
					if (null != addr) {
						addr.lineUrl = line;
						addrList.set(count, addr);
					}
				} else {
					addr = new LineInfo();
					addr.lineUrl = line;
					addrList.add(addr);
				}

				count++;
			}
		}

		return count;
	}
}
