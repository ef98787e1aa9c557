/*
 * Finds a usable VPN server address from a starting URL and reports it, or a negative error code,
 * to a LineListener. selectLine fetches the page, and parseContent asks parseLines (overridden by
 * subclasses) for candidate lines, falling through to nextSelector when none are found.
 * handleLines then either follows a single line or probes several in parallel. Probe threads call
 * back into checkLine, and selectBest and countFailure share the object's monitor, lineFound,
 * failCount and stopped with the waiting probeAllLines. Once stopped is set, reportResult and
 * reportError stay silent.
 */
package com.garsadex.ssl.vpn.line;

import android.os.Build;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.vpn.utils.network.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;

public class LineSelector {
	private static final String TAG = "a";

	private LineListener listener = null;

	protected LineSelector nextSelector = null;

	protected volatile boolean stopped = false;

	/**
	 * Set by the first successful probe while holding the monitor; probeAllLines reads it after
	 * its wait to tell a found line from a timeout.
	 */
	private volatile Boolean lineFound = false;

	/**
	 * Probes that failed in the current probeAllLines round; it is reset to zero at the start of
	 * each round.
	 */
	private int failCount = 0;

	/**
	 * Raw HTTP/1.1 request for the socket probe: the two %s take the image URL's file part and its
	 * host, and Connection: close lets readStream stop at end of stream.
	 */
	private String requestTemplate = "GET %s HTTP/1.1\r\n"
			+ "Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n"
			+ "Accept-Language: zh-cn\r\n"
			+ "User-Agent: Mozilla/5.0 (Linux; U; Google; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1\r\n"
			+ "Accept-Encoding: gzip, deflate\r\n" + "Host: %s\r\n"
			+ "Connection: close\r\n" + "\r\n";

	// 注册线路选择结果回调的监听者。
	public void setListener(LineListener listener) {
		this.listener = listener;
		// Only the immediate next selector gets the listener; a selector further down a longer
		// chain would keep its own.
		if (nextSelector != null) {
			nextSelector.listener = listener;
		}
	}

	// 创建网页线路选择器，并以多线路选择器作为它的下一个选择器。
	public LineSelector createSelector() {
		// Builds a fresh chain and ignores this instance: web redirect pages are tried first, then
		// multi-line pages.
		LineSelector ws = new WebLineSelector();
		ws.setNextSelector(new MultiLineSelector());
		return ws;
	}

	/**
	 * 报告线路选择过程中出现的错误。
	 */
	protected void reportError(int code) {
		// Codes used here: -1 for an empty start address or a failed https check, -2 for an empty
		// page, and -3 when no lines are found, every probe fails or the probe wait times out.
		if (null != listener && !stopped) {
			listener.onError(code);
		}
	}

	/**
	 * 报告线路选择结果。
	 */
	protected void reportResult(String addr) {
		if (null != listener && !stopped) {
			try {
				listener.onContent(addr);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 选择线路。这个方法支持http或https的地址，也支持其他中间形式的地址。
	 * 
	 * @param addr
	 *            要选择线路的地址。
	 */
	public void selectLine(String addr) {
		// Clears a stop left by an earlier run, so the same selector can be reused.
		stopped = false;
		if (NetworkUtil.isHttps(addr)) {
			NetworkUtil nu = new NetworkUtil();
			String rst = null;
			try {
				rst = nu.requestContent(addr, (Map) null);
				if (null == rst || "".equals(rst)) {
					reportError(-1);
					return;
				}
			} catch (Exception e) {
				reportError(-1);
				return;
			}

			reportResult(toHttpsUrl(addr));
			return;
		}

		fetchContent(addr);
	}

	protected void fetchContent(String addr) {
		if (addr == null || addr.equals("")) {
			Log.b(TAG, "input url is empty.");
			reportError(-1);
			return;
		}

		String result = "";

		if (!NetworkUtil.isHttp(addr) && !NetworkUtil.isHttps(addr)) {
			addr = "http://" + addr;
		}

		if (stopped)
			return;

		while (true) {
			try {
				NetworkUtil nu = new NetworkUtil();
				result = nu.requestContent(addr, null, "GET");
			} catch (Exception ex) {
				Log.c(TAG, "request URL Exception", ex);
			}

			if ((null != result && result.length() > 0)
					|| NetworkUtil.isHttps(addr)) {
				break;
			} else {
				Log.d(TAG, "http connection refused, try to connect https.");
				addr = new StringBuilder(addr).insert(4, 's').toString();
			}
		}

		parseContent(result);
	}

	protected void parseContent(String content) {
		if (stopped) {
			return;
		}
		if (content == null || content.equals("")) {
			reportError(-2);
			return;
		}
		// parseLines returns null in the base class, so a plain LineSelector always delegates or
		// reports -3.
		ArrayList<LineInfo> list = parseLines(content);
		if (list != null && list.size() > 0) {
			handleLines(list);
		} else {
			if (nextSelector == null) {
				Log.c(TAG, "can not find line info in the content, content is "
						+ content);
				reportError(-3);
				return;
			}

			Log.d(TAG, "select next line handler to work.");
			// The next selector parses the same content with its own rules and reports through the
			// listener that setListener gave it.
			nextSelector.parseContent(content);
		}
	}

	protected void handleLines(ArrayList<LineInfo> addrList) {
		if ((addrList == null) || (stopped)) {
			return;
		}
		int cc = addrList.size();
		for (int i = 0; i < cc; i++) {
			Log.d(TAG, String.format("line[%d] image:%s\n\tline:%s.", i + 1,
					addrList.get(i).imageUrl, addrList.get(i).lineUrl));
		}

		if (cc == 0) {
			Log.c(TAG, "addr list is empty.");
			reportError(-3);
			return;
		}

		// A single line needs no probe: an https line is reported as its origin, and any other
		// line is fetched and parsed again, which can recurse through further redirect pages.
		if (1 == cc) {
			LineInfo addr = addrList.get(0);
			if (NetworkUtil.isHttps(addr.lineUrl)) {
				reportResult(toHttpsUrl(addr.lineUrl));
				return;
			}
			Log.d(TAG, String.format(
					"addr:\"%s\",it is not https, handle again.", addr.lineUrl));
			fetchContent(addr.lineUrl);
		} else {
			probeAllLines(addrList);
		}
	}

	protected void probeAllLines(ArrayList<LineInfo> addrList) {
		if (addrList == null || stopped) {
			Log.b(TAG, "selectBestLine addrList empty.");
			return;
		}
		lineFound = false;

		setFailCount(0);
		int cc = addrList.size();
		// Threads start while the monitor is held, so a probe that finishes early blocks in
		// selectBest or countFailure until wait releases the monitor, and its notify cannot arrive
		// before the wait begins.
		synchronized (this) {
			for (int i = 0; i < cc && !stopped; i++) {
				LineInfo iter = addrList.get(i);
				LineProbeThread t = new LineProbeThread(this, iter, cc);
				t.start();
			}

			if (!stopped) {
				// 等待30秒
				try {
					// Returns on notify from the winning probe or from the failure that reaches
					// the line count, or at the time limit; a spurious wakeup also ends the wait.
					wait(30 * 1000);
				} catch (InterruptedException e) {
					Log.c(TAG, "fail to create wait", e);
				}
			}
		}

		// Timeout case: no line was found and the failure count never reached the total; probe
		// threads that finish later stay silent because stopped is set.
		if (!stopped) {
			if (!lineFound && !stopped) {
				Log.b(TAG, "waiting for select line Timeout");
				reportError(-3);
				stopped = true;
				return;
			}
		}
	}

	protected String toHttpsUrl(String addr) {
		if (!NetworkUtil.isHttps(addr)) {
			return null;
		}

		addr = addr.substring(8).trim().split("\\/")[0];
		addr = "https://" + addr;
		return addr;
	}

	protected ArrayList<LineInfo> parseLines(String content) {
		return null;
	}

	protected void setNextSelector(LineSelector next) {
		this.nextSelector = next;
	}

	private boolean isBlank(String url) {
		return null == url || "".equals(url);
	}

	void checkLine(LineInfo address, int maxCount) {

		// A missing or blank line still counts as a failure so that failCount can reach the total
		// and end the wait early.
		if (address == null || isBlank(address.lineUrl)) {
			countFailure(maxCount, -3);
			return;
		}
		// API level 7 and below sends a raw socket request to the image URL; newer levels request
		// the line URL itself.
		if (Build.VERSION.SDK_INT <= 7) {
			probeSocket(address, maxCount);
			return;
		}
		verifyLine(address, maxCount);
	}

	private void verifyLine(LineInfo address, int maxCount) {
		NetworkUtil nu = new NetworkUtil();

		String content = null;
		try {
			content = nu.requestContent(address.lineUrl, (Map) null);
		} catch (Exception e) {
			e.printStackTrace();
			content = null;
		}
		// Any non-empty response makes this line a candidate for selectBest.
		if (!isBlank(content)) {
			selectBest(address.lineUrl);
			return;
		}

		Log.d(TAG, String.format("the line invalid:%s.", address.lineUrl));
		countFailure(maxCount, -3);
		return;
	}

	private void probeSocket(LineInfo address, int maxCount) {
		if (isBlank(address.imageUrl)) {
			Log.d(TAG, String.format("line image is empty of line :%s.",
					address.lineUrl));
			countFailure(maxCount, -3);
			return;
		}

		Socket socket = null;
		try {
			URL url = new URL(address.imageUrl);
			String host = url.getHost();

			int port = url.getPort();

			// getPort is -1 when the URL has no port, so the scheme's default is used: 443 for
			// HTTPS, 80 otherwise.
			if (url.getPort() <= 0) {
				if (url.getProtocol().toUpperCase().equals("HTTPS")) {
					port = 443;
				} else {
					port = 80;
				}
			}
			Log.d(TAG, String.format("try to connect %s:%d.", host, port));
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), 30 * 1000);

			String request = String.format(this.requestTemplate, url.getFile(),
					host);
			Log.d(TAG, "request:" + request);

			writeRequest(socket, request.getBytes());

			// The response is read and discarded; readStream logs its own read errors, so only
			// URL, connect, write and close failures reach the catch below and count against this
			// line.
			readStream(socket.getInputStream());
		} catch (Exception e) {
			Log.d(TAG,
					String.format("the line invalid:%s.", address.imageUrl), e);
			countFailure(maxCount, -3);
			closeSocket(socket);
			return;
		}
		closeSocket(socket);
		selectBest(address.lineUrl);
	}

	private void closeSocket(Socket socket) {
		try {
			if (null != socket) {
				socket.close();
			}
		} catch (Exception ex) {

		}
	}

	private void selectBest(String url) {
		synchronized (this) {
			// Only the first successful probe proceeds; later successes return here without
			// reporting.
			if (lineFound) {
				return;
			}
			lineFound = true;
		}

		Log.d(TAG, String.format("select the best line:%s.", url));
		// notify comes after reporting, so probeAllLines resumes with lineFound already true.
		if (NetworkUtil.isHttps(url)) {
			reportResult(toHttpsUrl(url));
			synchronized (this) {
				notify();
			}
			return;
		}

		Log.d(TAG, String.format("the url[%s] is not https, handle again.", url));
		// For a non-https line, the follow-up fetch and parse run on this probe thread before the
		// notify, so probeAllLines wakes only when that finishes or at its time limit; either way
		// lineFound keeps it from reporting a timeout.
		fetchContent(url);
		synchronized (this) {
			notify();
		}
	}

	private void countFailure(int maxCount, int errCode) {
		synchronized (this) {
			failCount++;

			// Example: with 3 lines, the third failure reports errCode, sets stopped so that any
			// later success stays silent, and wakes probeAllLines.
			if (failCount >= maxCount) {

				reportError(errCode);
				stopped = true;

				synchronized (this) {
					notify();
				}
			}
		}
	}

	private synchronized void setFailCount(int count) {
		failCount = count;
	}

	private void writeRequest(Socket socket, byte[] request) throws IOException {
		socket.getOutputStream().write(request);
		socket.getOutputStream().flush();
	}

	private static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = null;
		byte[] buffer = new byte[4096];
		int len;

		BufferedInputStream bin = null;
		out = new ByteArrayOutputStream();
		try {
			bin = new BufferedInputStream(in);
			// Reads until end of stream, which the server reaches by closing the connection as the
			// request's Connection: close header asks.
			while ((len = bin.read(buffer, 0, buffer.length)) >= 0) {
				// 如果读出的东西存在。
				out.write(buffer, 0, len);
			}
		} catch (FileNotFoundException e) {
			Log.b(TAG, "read input stream fail:FileNotFoundException, "
					+ e.getMessage());
		} catch (IOException e) {
			Log.b(TAG, "read input stream fail:IOException, " + e.getMessage());
		}
		if (null != bin) {
			bin.close();
		}

		return out.toByteArray();
	}
}
