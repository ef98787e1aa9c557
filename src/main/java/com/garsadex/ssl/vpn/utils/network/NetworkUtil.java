package com.garsadex.ssl.vpn.utils.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches a page as text, for line selection.
 */
public class NetworkUtil {

	public static boolean isHttp(String url) {
		return url != null && url.regionMatches(true, 0, "http://", 0, 7);
	}

	public static boolean isHttps(String url) {
		return url != null && url.regionMatches(true, 0, "https://", 0, 8);
	}

	public String requestContent(String url, Map cookies) throws IOException {
		return requestContent(url, cookies, "GET");
	}

	public String requestContent(String url, Map cookies, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(HttpIo.DEFAULT_TIMEOUT_MS);
			conn.setReadTimeout(HttpIo.DEFAULT_TIMEOUT_MS);
			conn.setRequestMethod(method == null ? "GET" : method);
			String cookie = HttpIo.cookieHeader(cookies);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			return new String(HttpIo.readBody(conn), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
