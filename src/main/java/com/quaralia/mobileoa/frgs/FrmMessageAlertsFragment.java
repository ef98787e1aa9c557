/*
 * Shows system alert messages as a paged HTML list inside a WebView and exposes this fragment to
 * the page as window.moa. The page's paging links and selection actions call back into nextPage,
 * lastPage, itemClick and noReMind. Those methods send requests through notificationAction. Every
 * reply returns to refresh, which picks a branch by task id and hands the JSON to FrmTaskDealFlow
 * with a success handler and network and server error handlers. The fragment keeps shared state in
 * currentPage, maxPage, data and noRemindCount. The total alert count is stored under the
 * SYS_ALERT_MESSAGE config key, and getMaxPage derives the page count from it.
 */
package com.quaralia.mobileoa.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOANotificationAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOAMailDetailActivity;
import com.quaralia.mobileoa.model.MOAMessageInfoModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 系统提醒
 * 
 */
public class FrmMessageAlertsFragment extends MOABaseFragment implements
		BaseTask.BaseTaskCallBack
{
	/**
	 * 当前是第几页
	 */
	int currentPage;

	/**
	 * 总页数
	 */
	int maxPage = 1024;

	/**
	 * 页面大小
	 */
	String PgeSize = "15";

	/**
	 * Created in onActivityCreated, so every request path depends on that method having run.
	 * Replies arrive in refresh because this fragment is passed as the callback.
	 */
	MOANotificationAction notificationAction;

	@InjectView(R.id.moa_message_alert_webview)
	WebView webView;

	/**
	 * 是否为当前显示的页面
	 */
	boolean isCurrentFragment = false;

	/**
	 * Holds the list from the most recent page reply. It stays null until the first reply, and the
	 * update-error handlers use it to choose between a short toast and a full status screen.
	 */
	ArrayList<MOAMessageInfoModel> data;

	/**
	 * 当前是否正在展示可选着删除
	 */
	boolean isWarn;

	/**
	 * 设为不再提醒的数量
	 */
	int noRemindCount;

	/**
	 * Sets up the web view and the navigation bar, then starts by loading page 1. Its reply is
	 * handled by the list branch of refresh.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.moa_message_alert);
		// 设置可跳转js
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Publishes the @JavascriptInterface methods of this fragment under the name moa. This
		// name matches the window.moa.lastPage and window.moa.nextPage links written by
		// getHtmlContent.
		webView.addJavascriptInterface(this, "moa");
		// 设置标题
		getNbBar().setNBTitle("消息提醒");
		// 设置右侧不再提醒按钮
		getNbBar().nbBack.setVisibility(View.GONE);
		// The right-hand bar button becomes the no-remind toggle handled in onNBRight.
		getNbBar().nbRight.setImageResource(R.drawable.never_remend_btn);
		getNbBar().nbRight.setVisibility(View.VISIBLE);
		notificationAction = new MOANotificationAction(this);
		showProgress();
		currentPage = 1;
		notificationAction.getAlertMsgList(PgeSize, String.valueOf(currentPage));
	}

	/**
	 * isCurrentFragment is true between onResume and onStop.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		isCurrentFragment = true;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		isCurrentFragment = false;
	}

	// 提交不再提醒
	@JavascriptInterface
	public void noReMind(String msgInfo)
	{
		// The page sends ids joined by semicolons, and the count is kept for the reply branch in
		// refresh. For example "a;b;c" gives 3. Java's split drops trailing empty pieces, so
		// "a;b;" gives 2, while an empty string still gives 1.
		String[] resultStr = msgInfo.split(";");
		noRemindCount = resultStr.length;
		// JavaScript bridge calls do not arrive on the UI thread, so the loading indicator is
		// posted to it.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showLoading();
			}
		});
		// The reply comes back under MOAOnlineMessage_NoRemindTaskID. That branch subtracts
		// noRemindCount from the stored total and reloads page 1.
		notificationAction.noRemindMialFeedMsg(resultStr);
	}

	@JavascriptInterface
	public void itemClick(String mailGuid)
	{
		// The mail guid comes from the page, and the detail activity reads it from the MAILGUID
		// extra.
		Intent intent = new Intent(getContext(), MOAMailDetailActivity.class);
		intent.putExtra("MAILGUID", mailGuid);
		startActivity(intent);
	}

	// 下一页
	@JavascriptInterface
	public void nextPage()
	{
		// The page number is raised first and then checked against maxPage. maxPage is 1024 until
		// getMaxPage has run once while building a page. For example, with maxPage 3 on page 3 the
		// value becomes 4, is set back to 3, a toast is shown and no request is sent.
		currentPage++;
		if (currentPage > maxPage)
		{
			currentPage = maxPage;
			ToastUtil.toastShort(getContext(), "已经是最后一页");
			return;
		}
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showLoading();
			}
		});
		notificationAction.getAlertMsgList(PgeSize, String.valueOf(currentPage));
	}

	@JavascriptInterface
	// 上一页
	public void lastPage()
	{
		// The same pattern runs in reverse: page 1 drops to 0, is set back to 1, a toast is shown
		// and no request is sent.
		currentPage--;
		if (currentPage < 1)
		{
			currentPage = 1;
			ToastUtil.toastShort(getContext(), "已经是第一页");
			return;
		}
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showLoading();
			}
		});
		notificationAction.getAlertMsgList(PgeSize, String.valueOf(currentPage));
	}

	// 点击了删除
	@Override
	public void onNBRight()
	{
		// isWarn mirrors whether selection mode is showing. Each press flips it and calls the
		// showWarn function that getHtmlContent defines in the page.
		if (isWarn)
		{
			isWarn = false;
			webView.loadUrl("javascript:showWarn(false)");
		}
		else
		{
			isWarn = true;
			webView.loadUrl("javascript:showWarn(true)");
		}
	}

	@Override
	public void onVisible()
	{
		// The count reply updates the tab badge. The update reply reloads page 1 only when the
		// newest message differs from the one saved earlier.
		notificationAction.getAlertMsgNum();
		notificationAction.getAlertMsgListUpdate();
	}

	/**
	 * Builds the whole page as a string. Each model becomes a section whose title carries the mail
	 * guid in data-mailid and whose edit icon carries the info guid in data-id. Every model value
	 * passes through htmlText first. The pager shows currentPage over getMaxPage(), and that call
	 * also refreshes the maxPage field that nextPage checks against.
	 */
	String getHtmlContent(ArrayList<MOAMessageInfoModel> data)
	{
		StringBuffer result = new StringBuffer();
		result.append("<html lang='zh-CN'><head>");
		result.append("<meta charset='UTF-8'>");
		result.append("<meta http-equiv='X-UA-Compatible' content='IE=Edge'>");
		result.append("<meta name='renderer' content='webkit'>");
		result
				.append("<meta content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' name='viewport' />");
		result.append("<title>消息中心-系统提醒</title>");
		result
				.append("<link rel='stylesheet' href='file:///android_asset/css/common.css'>");
		result
				.append("<link rel='stylesheet' href='file:///android_asset/css/message.css'>");
		result
				.append("<script type='text/javascript' src='file:///android_asset/js/zepto.min.js'></script>");
		result
				.append("<script type='text/javascript' src='file:///android_asset/js/touch.js'></script>");
		result.append("</head><body>");
		result.append("<div class='message' id='msg-list'>");
		Iterator<MOAMessageInfoModel> itert = data.iterator();
		while (itert.hasNext())
		{
			MOAMessageInfoModel model = itert.next();
			// The subject is placed inside this sentence, and the whole sentence is escaped below.
			String msgcontent = "来自邮件《" + model.Subject + "》的反馈";
			result
					.append("<section class='message-block edit'><h3 class='message-title' data-mailid='"
							+ htmlText(model.MailGuid)
							+ "'><a class='unread' >"
							+ "<i class='messtage-ticon'></i>");
			result.append(htmlText(model.Content));
			result.append("</a></h3><p class='message-con'>");
			result.append(htmlText(msgcontent));
			result.append("</p><div class='message-note'>"
					+ "<span class='message-from'>");
			result.append(htmlText(model.DisplayName));
			result.append("</span><i class='message-time'>");
			result
					.append(htmlText(model.FeedBackTime)
							+ "</i></div><div class='select-area'><span class='edit-icon' data-id='"
							+ htmlText(model.InfoGuid)
							+ "'></span></div></section>");
		}

		result
				.append(" <div class='mui-content-padded'><ul class='mui-pager'>");

		result
				.append("<li class='mui-previous'><a href='#' onclick='window.moa.lastPage();'>上一页</a></li>");
		result.append("<li class='mui-pagination'><span class='mui-active'>")
				.append(currentPage).append("</span>").append("/").append(
						getMaxPage()).append("</li>");
		result
				.append("<li class='mui-next'><a href='#' onclick='window.moa.nextPage();'>下一页</a></li>");
		result.append("</ul></div>");
		result.append("</div>");
		result
				.append("<a href='#' class='noremind-btn hidden' id='noremind-btn'>不再提醒</a>");
		// Defines showWarn as a thin wrapper around the page script's showPage, so that
		// onNBRight's javascript: URLs have a function to call.
		result.append("<script>var targetUrl = 'demo.html'</script>");
		result
				.append("<script src='file:///android_asset/js/msg.js'></script>");
		result
				.append("<script type='text/javascript'>")
				.append("function showWarn(flag){")
				.append("showPage(flag);")
				.append("}</script>");
		result.append("</body></html>");
		return result.toString();
	}

	/**
	 * String.valueOf turns null into the text "null". htmlEncode then escapes characters such as
	 * <, >, & and quotes so that values cannot break the markup or its attributes.
	 */
	private static String htmlText(Object value)
	{
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/*
	 * 获取最大页面
	 */
	int getMaxPage()
	{
		// Reads the total alert count, which the count reply writes and the no-remind reply
		// lowers. A non-numeric stored value makes parseInt throw.
		String maxStr = FrmDBService.getConfigValue("SYS_ALERT_MESSAGE");
		if (maxStr == null || "".equals(maxStr))
		{
			maxStr = "0";
		}
		// 获取最大页面
		int maxPage = Integer.parseInt(maxStr) / Integer.parseInt(PgeSize);
		if (((Integer.parseInt(maxStr) % Integer.parseInt(PgeSize)) != 0)
				&& (Integer.parseInt(maxStr) > Integer.parseInt(PgeSize)))
		{
			maxPage += 1;
		}
		else if (Integer.parseInt(maxStr) < Integer.parseInt(PgeSize))
		{
			maxPage = 1;
		}
		// A local variable with the same name shadows the field, so the field is assigned
		// explicitly through this.
		this.maxPage = maxPage;
		return maxPage;
	}

	@Override
	public void refresh(int what, final Object obj)
	{
		// The loading indicator is cleared for every reply before dispatch. In each branch
		// FrmTaskDealFlow receives the success handler, null, the network error handler and the
		// server error handler, and dealFlow selects which one to run.
		hideLoading();
		if (what == MOANotificationAction.MOAGetSysAlertNumTaskID)
		{
			// 获取提醒消息数量
			new FrmTaskDealFlow(
					(BaseActivity) getActivity(),
					(JsonObject) obj,
					new FrmTaskDealFlow.BusinessOperation()
					{
						@Override
						public void deal()
						{
							// Reads UserArea.SysAlertNum.SystemMessageNum, stores it as the new
							// total and shows it on tab 0.
							String alertNum = ((JsonObject) obj)
									.getAsJsonObject("UserArea")
									.getAsJsonObject("SysAlertNum")
									.get("SystemMessageNum").getAsString();
							FrmDBService.setConfigValue("SYS_ALERT_MESSAGE",
									alertNum);
							FrmMainTabbarFragment.mainTabbarFragment
									.changeTips(0, alertNum);
						}
					}, null, new FrmTaskDealFlow.NetErrorOperation()
					{
						@Override
						public void deal()
						{
							ToastUtil.toastShort(getContext(), "网络请求超时");
						}
					}, new FrmTaskDealFlow.ServerErrorOperation()
					{
						@Override
						public void deal()
						{
							ToastUtil.toastShort(getContext(), "服务器请求失败");
						}
					}).dealFlow();
		}
		// 获取提醒消息
		else if (what == MOANotificationAction.MOAGetSysAlertMessageListTaskID)
		{
			new FrmTaskDealFlow(
					(BaseActivity) getActivity(),
					(JsonObject) obj,
					new FrmTaskDealFlow.BusinessOperation()
					{
						@Override
						public void deal()
						{
							// Parsing the reply and changing the views are posted to the web
							// view's thread.
							webView.post(new Runnable()
							{
								@Override
								public void run()
								{
									data = notificationAction
											.getAlertMsgDic(((JsonObject) obj));
									// An empty page replaces the list with the empty-message
									// status and returns before hideProgress and before any HTML
									// is loaded.
									if (data.size() == 0)
									{
										showStatus(
												R.drawable.ico_message_bubble,
												"暂无消息提醒");
										return;
									}
									hideProgress();
									// The first item of page 1 is saved as the newest known
									// message. The update branch compares against this saved
									// value.
									if (currentPage == 1)
									{
										FrmDBService
												.setConfigValue(
														"Notificaton_First_Guid",
														data.get(0).InfoGuid);
									}
									String htmlContent = getHtmlContent(data);
									// 加载html
									webView
											.loadDataWithBaseURL(null,
													htmlContent, "text/html",
													"utf-8", null);
								}
							});
						}
					}, null, new FrmTaskDealFlow.NetErrorOperation()
					{
						@Override
						public void deal()
						{
							showStatus(ThemeConfig.getNetStatusIcon(),
									ThemeConfig.getNetStatusInfo());
						}
					}, new FrmTaskDealFlow.ServerErrorOperation()
					{
						@Override
						public void deal()
						{
							showStatus(ThemeConfig.getServerStatusIcon(),
									"服务器请求失败");
						}
					}).dealFlow();
		}
		else if (what == MOANotificationAction.MOAOnlineMessage_NoRemindTaskID)
		{
			new FrmTaskDealFlow(
					(BaseActivity) getActivity(),
					(JsonObject) obj,
					new FrmTaskDealFlow.BusinessOperation()
					{
						@Override
						public void deal()
						{
							// The badge is adjusted on the UI thread. For example, a stored total
							// of 10 with 3 no-reminds gives 7, while a total of 2 with 3
							// no-reminds clamps to 0.
							getActivity().runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// 数量处理
									String stored = FrmDBService
											.getConfigValue("SYS_ALERT_MESSAGE");
									int temp = (TextUtils.isEmpty(stored) ? 0 : Integer
											.parseInt(stored))
											- noRemindCount;
									if (temp < 0)
										temp = 0;
									FrmDBService.setConfigValue(
											"SYS_ALERT_MESSAGE", String
													.valueOf(temp));
									FrmMainTabbarFragment.mainTabbarFragment
											.changeTips(0, String
													.valueOf(temp));
								}
							});
							// The list reloads from page 1 because the items marked no-remind may
							// have shifted later pages.
							currentPage = 1;
							notificationAction.getAlertMsgList(PgeSize, String
									.valueOf(currentPage));
						}
					}, null, new FrmTaskDealFlow.NetErrorOperation()
					{
						@Override
						public void deal()
						{
							ToastUtil.toastShort(getContext(), "网络请求超时");
						}
					}, new FrmTaskDealFlow.ServerErrorOperation()
					{
						@Override
						public void deal()
						{
							ToastUtil.toastShort(getContext(), "服务器请求失败");
						}
					}).dealFlow();
		}
		else if (what == MOANotificationAction.MOAGetSysAlertMessageListUpdateTaskID)
		{
			new FrmTaskDealFlow(
					(BaseActivity) getActivity(),
					(JsonObject) obj,
					new FrmTaskDealFlow.BusinessOperation()
					{
						@Override
						public void deal()
						{
							// 返回的报文中最晚的消息,如果和当前消息最前不同,则刷新页面,否则不进行刷新
							ArrayList<MOAMessageInfoModel> temp = notificationAction
									.getAlertMsgDic(((JsonObject) obj));
							if (temp == null || temp.size() <= 0)
								return;
							MOAMessageInfoModel fisrtInfo = temp.get(0);
							String firstInfoGuid = FrmDBService
									.getConfigValue("Notificaton_First_Guid");
							if (!fisrtInfo.InfoGuid.equals(firstInfoGuid))
							{
								currentPage = 1;
								notificationAction.getAlertMsgList(PgeSize,
										String.valueOf(currentPage));
							}
						}
					}, null, new FrmTaskDealFlow.NetErrorOperation()
					{
						@Override
						public void deal()
						{
							// When a list is already showing, a toast reports the error and the
							// list is kept. Otherwise the error status screen replaces the empty
							// view.
							if (data != null && data.size() >= 1)
							{
								ToastUtil.toastShort(getContext(), "网络请求超时");
							}
							else
							{
								showStatus(ThemeConfig.getNetStatusIcon(),
										ThemeConfig.getNetStatusInfo());
							}
						}
					}, new FrmTaskDealFlow.ServerErrorOperation()
					{
						@Override
						public void deal()
						{
							if (data != null && data.size() >= 1)
							{
								ToastUtil.toastShort(getContext(), "服务器请求失败");
							}
							else
							{
								showStatus(ThemeConfig.getServerStatusIcon(),
										"服务器请求失败");
							}
						}
					}).dealFlow();
		}
	}

}
