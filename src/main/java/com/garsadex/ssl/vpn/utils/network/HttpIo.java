package com.garsadex.ssl.vpn.utils.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Shared pieces of the gateway HTTP clients.
 */
final class HttpIo {

	static final int DEFAULT_TIMEOUT_MS = 15000;

	private HttpIo() {
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/**
	 * The reply body; an error status still gives the body the server sent with it.
	 */
	static byte[] readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			return new byte[0];
		}
		return readAll(in);
	}

	/**
	 * Cookie header value made of the map's name=value pairs; null values are left out.
	 */
	static String cookieHeader(Map cookies) {
		if (cookies == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : cookies.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			if (entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.length() == 0 ? null : sb.toString();
	}
}
