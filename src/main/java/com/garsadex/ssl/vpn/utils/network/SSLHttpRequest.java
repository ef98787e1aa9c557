package com.garsadex.ssl.vpn.utils.network;

import com.garsadex.bugreport.logger.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Requests to the VPN gateway within the current session: the gateway address and the session id
 * (TWFID, sent as a cookie) are those of the last login.
 */
public final class SSLHttpRequest {

	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;

	private static volatile String serverUrl;
	private static volatile String twfid;

	/**
	 * A gateway reply: the HTTP status and the body text (null when the gateway could not be
	 * reached).
	 */
	public static class Reply {
		public int mCode;
		public String mResponse;
	}

	private SSLHttpRequest() {
	}

	public static String getServerUrl() {
		return serverUrl;
	}

	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	public static String getTwfid() {
		return twfid;
	}

	public static void setTwfid(String id) {
		twfid = id;
	}

	private static HttpURLConnection open(String url, int timeoutMs) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		int timeout = timeoutMs > 0 ? timeoutMs : HttpIo.DEFAULT_TIMEOUT_MS;
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		if (twfid != null) {
			conn.setRequestProperty("Cookie", "TWFID=" + twfid);
		}
		return conn;
	}

	/**
	 * Sends a request for a path of the gateway. A body is sent form-encoded with METHOD_POST.
	 *
	 * @param headers   extra request headers, or null
	 * @param timeoutMs -1 for the default
	 */
	public static Reply request(String path, Map headers, int method, String body, int timeoutMs) {
		Reply reply = new Reply();
		if (serverUrl == null) {
			Log.error("SSLHttpRequest", "no gateway address");
			return reply;
		}
		HttpURLConnection conn = null;
		try {
			conn = open(serverUrl + path, timeoutMs);
			if (headers != null) {
				for (Object o : headers.entrySet()) {
					Map.Entry entry = (Map.Entry) o;
					conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
				}
			}
			if (method == METHOD_POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write((body == null ? "" : body).getBytes("UTF-8"));
				out.close();
			}
			reply.mCode = conn.getResponseCode();
			reply.mResponse = new String(HttpIo.readBody(conn), "UTF-8");
		} catch (IOException e) {
			Log.error("SSLHttpRequest", "request " + path + " failed", e);
			reply.mResponse = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return reply;
	}

	/**
	 * Posts JSON to a full URL. With an image, the request is multipart: a "json" part and an
	 * "image" part (PNG).
	 */
	public static String post(String url, String json, byte[] png) throws IOException {
		HttpURLConnection conn = open(url, -1);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out;
			if (png == null) {
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				out = conn.getOutputStream();
				out.write(json.getBytes("UTF-8"));
			} else {
				String boundary = "----garsadex" + UUID.randomUUID().toString().replace("-", "");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				out = conn.getOutputStream();
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"json\"\r\n"
						+ "Content-Type: application/json; charset=utf-8\r\n\r\n").getBytes("UTF-8"));
				out.write(json.getBytes("UTF-8"));
				out.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"screen.png\"\r\n"
						+ "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
				out.write(png);
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			out.close();
			return new String(HttpIo.readBody(conn), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
