package com.garsadex.ssl.vpn.common;

/**
 * Texts of the SSO record screens.
 */
public final class LocalStrings {

	public static final class Text {
		public static String loadingTitle = "请稍候";
		public static String loadingMessage = "正在连接录制服务器...";
		public static String connectServerFail = "连接录制服务器失败";
		public static String invalidCodeTip = "请输入4位数字验证码";

		private Text() {
		}
	}

	private LocalStrings() {
	}
}
