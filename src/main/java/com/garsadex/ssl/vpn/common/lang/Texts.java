package com.garsadex.ssl.vpn.common.lang;

/**
 * Texts of the auth screens and dialogs.
 */
public final class Texts {

	public static String alertTitle = "提示";
	public static String alertMessage = "无法启动安全认证，请稍后重试。";
	public static String authDialogTitle = "用户认证";
	public static String authFailedTitle = "认证失败";
	public static String emptyUserNameTip = "用户名不能为空";
	public static String progressTitle = "请稍候";
	public static String progressMessage = "正在登录...";
	public static String logoutMessage = "正在注销...";
	public static String lineSelectingMessage = "正在连接VPN服务器...";
	public static String lineSelectFailed = "无法连接VPN服务器，是否重试？";
	public static String loginNetworkFailed = "登录请求失败，是否重试？";
	public static String pwdPolicyTitle = "密码不符合安全策略";
	public static String pwdPolicyMessage = "当前密码不符合安全策略，是否立即修改密码？";
	public static String pwdModifyFailedTitle = "修改密码失败";
	public static String pwdUnknownError = "未知错误，请稍后重试";
	public static String pwdPolicyErrorHeader = "新密码须满足以下要求：";

	/**
	 * Failure messages of the password change, by the gateway's result code (up to 20).
	 */
	public static String[] pwdErrorMessages = {
		"修改密码成功",
		"原密码错误",
		"会话已失效，请重新登录",
		"不允许修改密码",
		"新密码不符合密码策略",
		"两次输入的密码不一致",
	};

	/**
	 * Password policy rules, one for each bit of a policy error code (lowest bit first).
	 */
	public static String[] pwdPolicyItems = {
		"密码长度不能少于8位",
		"密码必须包含数字",
		"密码必须包含字母",
		"密码必须包含特殊字符",
		"新密码不能与原密码相同",
		"密码不能包含用户名",
	};

	private Texts() {
	}
}
