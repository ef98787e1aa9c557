package com.garsadex.ssl.vpn.common.text;

/**
 * Messages of the SSO record server exchange.
 */
public final class Messages {

	public static String SSO_INIT_FAIL = "初始化录制失败";
	public static String SSO_INIT_ERROR = "录制初始化错误";
	public static String SSO_REQUEST_ERROR = "录制请求错误";
	public static String SSO_RESULT_SUCCESS = "成功";
	public static String SSO_INTERNAL_ERROR = "服务器内部错误";
	public static String SSO_LOW_APP_VERSION = "应用版本过低";
	public static String SSO_LOW_SERVER_VERSION = "服务器版本过低";
	public static String SSO_TIMEOUT = "请求超时";
	public static String SSO_UNKNOWN_ERROR = "未知错误";

	private Messages() {
	}
}
