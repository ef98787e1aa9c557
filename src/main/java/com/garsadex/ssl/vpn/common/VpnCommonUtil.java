package com.garsadex.ssl.vpn.common;

import android.util.Base64;

import java.util.Locale;

/**
 * Helpers shared by the VPN code.
 */
public final class VpnCommonUtil {

	private VpnCommonUtil() {
	}

	/**
	 * The companion app hands passwords over Base64-encoded (UTF-8); an unreadable value gives "".
	 */
	public static String decryptPassword(String encoded) {
		if (encoded == null || encoded.length() == 0) {
			return "";
		}
		try {
			return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A gateway address in one form for comparing: trimmed, https:// when no scheme is given,
	 * scheme and host in lower case, no trailing slash. Null and blank give null.
	 */
	public static String normalizeUrl(String url) {
		if (url == null) {
			return null;
		}
		String u = url.trim();
		if (u.length() == 0) {
			return null;
		}
		if (!u.contains("://")) {
			u = "https://" + u;
		}
		int hostStart = u.indexOf("://") + 3;
		int pathStart = u.indexOf('/', hostStart);
		if (pathStart < 0) {
			pathStart = u.length();
		}
		String head = u.substring(0, pathStart).toLowerCase(Locale.US);
		String path = u.substring(pathStart);
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return head + path;
	}
}
