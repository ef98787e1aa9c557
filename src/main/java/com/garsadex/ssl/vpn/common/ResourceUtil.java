package com.garsadex.ssl.vpn.common;

/**
 * Texts of the work-area (companion app) screens.
 */
public final class ResourceUtil {

	public static final class Strings {
		public static String workLoginTitle = "工作空间登录";
		public static String workLoginMessage = "请先在工作空间中登录，再使用本应用。";
		public static String logoutTitle = "请稍候";
		public static String logoutMessage = "正在注销当前用户...";
		public static String cancel = "退出";
		public static String confirm = "去登录";
		public static String aworkStartFailed = "无法启动工作空间";
		public static String lockMessage = "工作空间已锁定，请绘制解锁图案";
		public static String lockWrongPattern = "图案错误，还可以再试%d次";

		private Strings() {
		}
	}

	private ResourceUtil() {
	}

	/**
	 * The texts are fixed Chinese texts, so there is nothing to load.
	 */
	public static void init() {
	}
}
