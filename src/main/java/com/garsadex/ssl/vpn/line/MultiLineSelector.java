/*
 * Reads a multi-line page: each <img src> becomes a candidate's image URL, and the
 * win_location("...") targets, or the requestOnHttp("...") targets when there are none, fill in
 * line URLs by position.
 */
package com.garsadex.ssl.vpn.line;

import com.garsadex.bugreport.logger.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 多线路页面的线路选择器。
 * 
 */
public class MultiLineSelector extends LineSelector {
	private static final String TAG = "e";

	public MultiLineSelector() {
		super();
	}

	@Override
	public ArrayList<LineInfo> parseLines(String content) {
		if (null == content || content.length() <= 0) {
			return null;
		}

		Log.d(TAG, "begin mutilLine getLine.");
		ArrayList<LineInfo> addrList = new ArrayList<LineInfo>();
		String pt = "<img src=\"([^\"]+)\"";
		Pattern p = Pattern.compile(pt);
		Matcher m = p.matcher(content);
		int count = 0;
		while (m.find()) {
			LineInfo addr = new LineInfo();
			addr.imageUrl = m.group(1);
			addrList.add(addr);
		}
		p = Pattern.compile("win_location\\(\"([^\"]+)\"");
		m = p.matcher(content);
		count = 0;
		// Pairing is by position: with three images and two win_location targets, the third entry
		// keeps a null lineUrl, which checkLine counts as a failure, and extra targets become
		// entries without an image.
		while (m.find()) {
			LineInfo addr = null;
			if (count < addrList.size()) {
				addr = addrList.get(count);
				if (null != addr) {
					addr.lineUrl = m.group(1);
					addrList.set(count, addr);
				}
			} else {
				addr = new LineInfo();
				addr.lineUrl = m.group(1);
				addrList.add(addr);
			}

			count++;
		}
		if (count <= 0) {
			p = Pattern.compile("requestOnHttp\\(\"([^\"]+)\"");
			m = p.matcher(content);
			count = 0;
			while (m.find()) {
				LineInfo addr = null;
				if (count < addrList.size()) {
					addr = addrList.get(count);
					if (null != addr) {
						addr.lineUrl = m.group(1);
						addrList.set(count, addr);
					}
				} else {
					addr = new LineInfo();
					addr.lineUrl = m.group(1);
					addrList.add(addr);
				}

				count++;
			}

			// With no line target at all the result is null even if images were found, so
			// LineSelector moves on to the next selector or reports -3.
			if (count == 0) {
				Log.a(TAG, "multi line get failed." + content);
				return null;
			}
		}
		return addrList;
	}
}
