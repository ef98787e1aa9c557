package com.quaralia.wuchang.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.frame.core.res.ResManager;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.actys.MOADownloadAttachManagerActivity;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.wuchang.actys.WC_AttachUpLoadActivity;
import com.quaralia.wuchang.msgRecords.WC_ImRecordActivity;
import com.quaralia.wuchang.task.WC_Mail_GetSingleOrMoreLst_Task;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 武昌版公共方法。其中一部分由 com.norveno.im.api.BABusinessApi 反射调用，签名不可改动。
 */
public class CommonUtils {

	public static final String CUSTOM_API = "com.quaralia.webloader.jsbridge.CustomBridgeImpl";

	/**
	 * 是否平板（屏幕尺寸为 large 及以上）
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 当前时间 yyyyMMddHHmmss
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/**
	 * 表单值按 UTF-8 编码
	 */
	public static String encodeForm(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

	/**
	 * 以表单方式POST，返回响应文本（失败为null）
	 */
	public static String request(String form, String url) {
		return WC_NetUtil_.httpPost(url, form);
	}

	/**
	 * 以JSON方式POST，返回解析后的JsonObject（失败为null）
	 */
	public static JsonObject request_(String json, String url) {
		String result = WC_NetUtil.httpPost(url, json);
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			return new JsonParser().parse(result).getAsJsonObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按 ordernumber 升序排列模块，无序号的排在最后
	 */
	public static void sort_model(List<MOAAppConfigModel> models) {
		Collections.sort(models, new Comparator<MOAAppConfigModel>() {

			@Override
			public int compare(MOAAppConfigModel a, MOAAppConfigModel b) {
				int x = toOrder(a.ordernumber);
				int y = toOrder(b.ordernumber);
				return x < y ? -1 : (x == y ? 0 : 1);
			}
		});
	}

	private static int toOrder(String ordernumber) {
		try {
			return Integer.parseInt(ordernumber.trim());
		} catch (Exception e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * 只有一个按钮的提示框
	 */
	public static void showDialog(Context context, String title, String message, boolean cancelable, String btnText,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(btnText, listener).show();
	}

	/**
	 * 群公告：取邮件系统中该群的通知，弹出签收提示，签收后打开通知列表
	 */
	public static void getMailData(final Context context, final String groupId, final String type,
			final String groupName) {
		WC_Mail_GetSingleOrMoreLst_Task task = new WC_Mail_GetSingleOrMoreLst_Task();
		task.GroupId = groupId;
		task.refreshHandler = new BaseRequestor.RefreshHandler() {

			@Override
			public void refresh(Object obj) {
				if (!MOACommonAction.checkReturn(obj, false, context)) {
					return;
				}
				try {
					JsonObject mailInfo = ((JsonObject) obj).getAsJsonObject("UserArea").getAsJsonObject("MailInfo");
					String fromdispname = mailInfo.get("FROMDISPNAME").getAsString();
					String subject = mailInfo.get("Subject").getAsString();
					String sendTime = mailInfo.get("SENDTIME").getAsString();
					showDialog(context, "群公告", "收到来自" + fromdispname + "在" + sendTime + "发送的，标题为“" + subject
							+ "”的通知。", true, "签收", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							toBaseWebLoaderAfterSend(context, groupId, type, groupName);
						}
					});
				} catch (Exception e) {
					// 没有未签收的通知
				}
			}
		};
		task.start();
	}

	/**
	 * 打开群通知列表
	 */
	public static void toBaseWebLoaderAfterSend(Context context, String groupId, String type, String groupName) {
		Intent intent = new Intent(context, BaseWebLoader.class);
		intent.putExtra("PAGE_URL", MOABaseInfo.getIMNoticeListUrl() + "?groupId=" + groupId + "&type=" + type
				+ "&titleNum=1&fromName=" + groupName);
		intent.putExtra("PAGE_TITLE", "签收通知");
		intent.putExtra("customAPIPath", CUSTOM_API);
		intent.putExtra("orientation", String.valueOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
		context.startActivity(intent);
	}

	/**
	 * 打开群共享页面，title 为页面标题
	 */
	public static void toBaseWebLoader(Context context, String title, String groupId, String type, String groupName) {
		Intent intent = new Intent(context, BaseWebLoader.class);
		intent.putExtra("PAGE_URL", MOABaseInfo.GETQGXURL() + "?groupId=" + groupId + "&type=" + type + "&fromName="
				+ groupName);
		intent.putExtra("PAGE_TITLE", title);
		intent.putExtra("customAPIPath", CUSTOM_API);
		intent.putExtra("orientation", String.valueOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
		context.startActivity(intent);
	}

	/**
	 * 云盘附件选择页，结果在 resultData 中
	 */
	public static Intent goYunPan(Context context) {
		Intent intent = new Intent(context, BaseWebLoader.class);
		intent.putExtra("PAGE_TITLE", "云盘附件选择");
		intent.putExtra("PAGE_URL", MOABaseInfo.getYunPanUrl());
		intent.putExtra("customAPIPath", CUSTOM_API);
		return intent;
	}

	/**
	 * 导航栏背景跟随主题：有标题栏的设在标题栏上，否则设在view上
	 */
	public static void setNBBackground(View view) {
		if (view == null) {
			return;
		}
		int bg = ResManager.getDrawableInt(ThemeConfig.getCurrentSelectedTheme().topbarImage);
		if (bg == 0) {
			return;
		}
		View target = view;
		// 标题文字在IM模块的布局中，按名称查找
		int titleId = view.getResources().getIdentifier("tv_title_name", "id", view.getContext().getPackageName());
		View title = titleId == 0 ? null : view.findViewById(titleId);
		if (title != null && title.getParent() instanceof View && title.getParent() != view.getParent()) {
			target = (View) title.getParent();
		}
		target.setBackgroundResource(bg);
	}

	public static Intent goAttachUploadActivity(Context context) {
		return new Intent(context, WC_AttachUpLoadActivity.class);
	}

	/**
	 * 把聊天中下载的附件记入附件库
	 */
	public static void setDownLoadInfo(Context context, String url, String name) {
		MOADownLoadAction action = new MOADownLoadAction(context);
		if (TextUtils.isEmpty(url) || action.getDownloadModelByUrl(url) != null) {
			return;
		}
		FrmDownLoadModel model = new FrmDownLoadModel();
		model.Name = name;
		model.Url = url;
		model.Type = MOADownLoadAction.DOWNLOAD_TYPE_IM;
		model.Status = 1;
		model.fileDir = AppUtil.getStoragePath() + "/im";
		model.LocalPath = model.fileDir + "/" + new File(name).getName();
		action.addLocalBD(model);
	}

	/**
	 * 文件管理（附件库）
	 */
	public static Intent goDownloadAttachManagerActivity(Context context) {
		return new Intent(context, MOADownloadAttachManagerActivity.class);
	}

	/**
	 * 从附件库选一个文件，结果在 path 中
	 */
	public static Intent goMOADownloadAttachManagerActivity(Context context) {
		Intent intent = new Intent(context, MOADownloadAttachManagerActivity.class);
		intent.putExtra("from", context.getClass().getName());
		return intent;
	}

	/**
	 * 打开消息中的云盘链接（“点击下载：”之后的地址）
	 */
	public static Intent goBaseWebLoaderYun(Context context, String body) {
		Intent intent = new Intent(context, BaseWebLoader.class);
		intent.putExtra("PAGE_TITLE", "云盘附件");
		intent.putExtra("showLoadProgress", false);
		intent.putExtra("PAGE_URL", urlAfter(body, "点击下载："));
		return intent;
	}

	/**
	 * 打开消息中的信息链接（“点击查看：”之后的地址）
	 */
	public static Intent goBaseWebLoaderWebInfo(Context context, String body) {
		Intent intent = new Intent(context, BaseWebLoader.class);
		intent.putExtra("PAGE_TITLE", "信息详情");
		intent.putExtra("nbRightText", "");
		intent.putExtra("PAGE_URL", urlAfter(body, "点击查看："));
		return intent;
	}

	private static String urlAfter(String body, String label) {
		if (body == null) {
			return "";
		}
		String[] parts = body.split(label);
		return parts.length > 1 ? parts[1].trim() : body.trim();
	}

	/**
	 * 历史聊天记录
	 */
	public static Intent goIMRecordActys(Context context) {
		return new Intent(context, WC_ImRecordActivity.class);
	}
}
