package com.garsadex.ssl.vpn.common;

/**
 * Labels of the SDK's login, random-code, verify-code and password screens.
 */
public final class AppStrings {

	public static final class Labels {
		public static String USERNAME_HINT = "用户名";
		public static String PASSWORD_HINT = "密码";
		public static String LOGIN_TEXT = "登录";
		public static String REMEMBER_PASSWORD_TEXT = "记住密码";
		public static String AUTO_LOGIN_TEXT = "自动登录";
		public static String NEW_PASSWORD_HINT = "新密码";
		public static String CONFIRM_PASSWORD_HINT = "确认新密码";
		public static String PASSWORD_POLICY_CONFIRM_TEXT = "修改密码";
		public static String PASSWORD_POLICY_CANCEL_TEXT = "取消";
		public static String RAND_CODE_BACK_TEXT = "返回";
		public static String RAND_CODE_TITLE_TEXT = "图形校验码";
		public static String RAND_CODE_SUBMIT_TEXT = "提交";
		public static String RAND_CODE_LABEL_TEXT = "请输入图中的校验码";
		public static String RAND_CODE_HINT = "校验码";
		public static String RAND_CODE_CHANGE_TEXT = "换一张";
		public static String RAND_CODE_EMPTY_TEXT = "校验码不能为空";
		public static String VERIFY_CODE_HINT = "验证码";
		public static String VERIFY_CODE_SUBMIT_TEXT = "提交";

		private Labels() {
		}
	}

	private AppStrings() {
	}
}
