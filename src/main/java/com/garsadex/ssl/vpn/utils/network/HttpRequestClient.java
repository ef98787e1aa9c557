package com.garsadex.ssl.vpn.utils.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A GET request to a full URL with cookies, query parameters and headers; close() drops the
 * connection.
 */
public class HttpRequestClient {

	private HttpURLConnection conn;

	/**
	 * @param cookies cookie names and values, or null
	 * @param params  query parameters added to the URL, or null
	 * @param charset charset of the reply text
	 * @param headers extra request headers, or null
	 */
	public String request(String url, Map cookies, Map params, String charset, Map headers) throws IOException {
		StringBuilder full = new StringBuilder(url);
		if (params != null && !params.isEmpty()) {
			char sep = url.indexOf('?') < 0 ? '?' : '&';
			for (Object o : params.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				full.append(sep).append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				sep = '&';
			}
		}
		close();
		conn = (HttpURLConnection) new URL(full.toString()).openConnection();
		conn.setConnectTimeout(HttpIo.DEFAULT_TIMEOUT_MS);
		conn.setReadTimeout(HttpIo.DEFAULT_TIMEOUT_MS);
		String cookie = HttpIo.cookieHeader(cookies);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		if (headers != null) {
			for (Object o : headers.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		}
		return new String(HttpIo.readBody(conn), charset == null ? "UTF-8" : charset);
	}

	public void close() {
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}
	}
}
