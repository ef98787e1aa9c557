package com.garsadex.ssl.vpn.common.strings;

/**
 * Texts of the SSO record dialogs.
 */
public final class UiStrings {

	public static String progressTitle = "请稍候";
	public static String progressMessage = "正在检查录制服务器...";
	public static String connectServerFailed = "连接录制服务器失败";
	public static String codeDialogTitle = "请输入录制验证码";
	public static String codeDialogConfirm = "确定";
	public static String cancelLabel = "取消";
	public static String promptDialogTitle = "提示";
	public static String promptDialogMessage = "录制已中断，是否重试？";
	public static String promptDialogConfirm = "重试";

	private UiStrings() {
	}
}
