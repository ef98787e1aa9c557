package renmelio.core.edu;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * HTTP 请求的简单封装。
 */
public class XMLRestClient {
	private static final int DEFAULT_TIMEOUT = 10000;
	private static AsyncHttpClient sClient = new AsyncHttpClient();

	public static void get(String url, AsyncHttpResponseHandler handler) {
		get(url, DEFAULT_TIMEOUT, handler);
	}

	public static void get(String url, int timeoutMs, AsyncHttpResponseHandler handler) {
		sClient.setTimeout(timeoutMs);
		sClient.get(url, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		sClient.setTimeout(DEFAULT_TIMEOUT);
		sClient.post(url, params, handler);
	}
}
