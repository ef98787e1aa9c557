package com.garsadex.ssl.vpn.common.res;

/**
 * Texts of the SSO progress dialog.
 */
public final class Strings {

	public static String progressTitle = "请稍候";
	public static String progressMessage = "正在注销...";

	private Strings() {
	}
}
