/*
 * Shows one mail and its replies. On create it reads the mail guid and box type from the intent;
 * for box "100001" it hides the collect button and loads the detail, and for any other box it
 * first asks whether the mail is collected, then loads the detail whatever that answer was. Every
 * server call is a BaseTask tagged with a task id and answered in refresh, which chains them: the
 * detail fills the header views and then requests the feedback, and the feedback builds one HTML
 * page (mail body plus reply blocks) into the WebView. Menu actions return through
 * onActivityResult, checkedCallBack or refresh again. detailInfo is set only by a successful
 * detail load and is read by the click handlers and later tasks.
 */
package com.quaralia.mobileoa.actys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAEmailAction;
import com.quaralia.mobileoa.model.MOAEmailAttachModel;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.model.MOAEmailFeedBackModel;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.task.MOACollectChecTask;
import com.quaralia.mobileoa.task.MOACollectDeleteTask;
import com.quaralia.mobileoa.task.MOAEmailAddReceiverTask;
import com.quaralia.mobileoa.task.MOAEmailConvertTask;
import com.quaralia.mobileoa.task.MOAEmailGetDetailTask;
import com.quaralia.mobileoa.task.MOAEmailGetFeedBackTask;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邮件详情Activity
 */
public class MOAMailDetailActivity extends MOABaseActivity implements
		BaseTask.BaseTaskCallBack, ActionSheet.MenuItemClickListener, MOAChoosePersonActivity.CheckCallBack {

	@InjectView(R.id.mail_detail_MailTitle)
	TextView tvTitle;

	@InjectView(R.id.mail_detail_sendPersons)
	TextView tvSenderName;

	@InjectView(R.id.mail_detail_receivePersons)
	TextView tvReveiverName;

	@InjectView(R.id.mail_detail_chaosongPersons)
	TextView tvCcName;

	@InjectView(R.id.mail_detail_misongPersons)
	TextView tvScName;

	@InjectView(R.id.mail_detaul_ll_misong)
	LinearLayout llSC;

	@InjectView(R.id.mail_detail_llCC)
	LinearLayout llCC;

	@InjectView(R.id.mail_detail_mailtime)
	TextView tvTime;

	@InjectView(R.id.mail_detail_btnHiddenInfo)
	TextView btnHiddenInfo;

	@InjectView(R.id.mail_detail_webview)
	WebView wvDetail;

	@InjectView(R.id.tvTips)
	TextView tvAttachTips;

	@InjectView(R.id.ivMiddle)
	ImageView ivCollect;

	@InjectView(R.id.ivLeft)
	ImageView ivAttach;

	@InjectView(R.id.mail_detail_top_hidden)
	LinearLayout llTopHidden;

	/**
	 * Null until the detail task succeeds; onClickIvCollect, onClickAttachBtn, onClickMoreBtn,
	 * onItemClick and convertTask all read fields of it.
	 */
	private MOAEmailDetailModel detailInfo;
	private List<MOAEmailFeedBackModel> feedBackList;

	/**
	 * ********************************数据任务常量****************************
	 */
	private final int GetEmailDetailTask_ID = 1;
	/**
	 * refresh tells answers apart by these ids; 3 goes through its own branch with full error
	 * handling, all others share the success-only switch.
	 */
	private final int GetEmailFeedBackTask_ID = 2;
	private final int GetHasCollectTask_ID = 3;
	private final int DeleteCollectTask_ID = 4;
	private final int ConvertTask_ID = 5;
	private final int EndTask_ID = 6;
	private final int AddReceiverTask_ID = 9;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; they only need to
	 * differ from each other.
	 */
	private final int AddFavRequestCode = 7;
	private final int FeedBackRequestCode = 8;

	/**
	 * False for box "100001"; this hides the collect button and removes "回复" from the menu, which
	 * onItemClick compensates for by shifting positions.
	 */
	private boolean isReceiveMail = true;
	/**
	 * Passed to the person chooser and compared in checkedCallBack, so only selections made for
	 * adding receivers start the add task.
	 */
	private final String AddReceiverTag = "AddReceiverTag";
	private String mailGuid;
	String YunPanUrl = "";
	String attachName = "";
	/**
	 * Set once the task mail has been ended; onClickMoreBtn then leaves out the task item.
	 */
	boolean isRWYJ = false;

	/**
	 * ********************************反馈列表相关****************************
	 */
	private String contentHtml = "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"UTF-8\">"
			+ "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge\"><meta name=\"renderer\" content=\"webkit\">"
			+ "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" name=\"viewport\" />"
			+ "<title>邮件详情</title><link rel=\"stylesheet\" href=\"file:///android_asset/css/common.css\">"
			+ "<link rel=\"stylesheet\" href=\"file:///android_asset/css/mail.css\">"
			+ "<script type=\"text/javascript\" charset=\"utf-8\">"
			+ "function nofind(){"
			+ "var img=event.srcElement;"
			+ "img.src=\"file:///android_asset/reply-heads.jpg\";"
			+ "img.onerror=null;"
			+ "}"
			+ "</script>"
			+ "</head><body><div class=\"mail-detail\" style=\"font-size:16px;height:auto;margin:10px;\">"
			+ "%s"
			+ "</div><p>&nbsp</p><div class=\"reply\">"
			+ "%s" + "</div></body></html>";

	/**
	 * One reply block; its five %s take, in order, the avatar URL, the name, the department
	 * (always filled with "" here), the content and the time. onerror calls nofind from
	 * contentHtml, which swaps in a bundled avatar and clears onerror so a broken fallback cannot
	 * loop. contentHtml's two %s take the mail body and the joined reply blocks.
	 */
	private String feedBackItemHtml = "<section class=\"reply-block\"><img src=\"%s\" onerror=\"nofind();\" alt=\"\" class=\"reply-heads\">"
			+ "<h5 class=\"reply-name\">%s</h5><p class=\"reply-dep\">%s</p><p class=\"reply-con\">%s</p><i class=\"reply-time\">%s</i></section>";

	/**
	 * showProgress runs before any task starts; the spinner is hidden only when the feedback or
	 * delete-collect task succeeds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		setLayout(R.layout.moa_emaildetail_layout);

		initView();
		showProgress();
		initData();
	}

	private void initView() {
		getNbBar().setNBTitle("邮件详情");
		// JavaScript must stay on for the nofind avatar fallback in the generated page.
		wvDetail.getSettings().setJavaScriptEnabled(true);
		// With LOAD_CACHE_ELSE_NETWORK, resources already cached are used even if stale, and the
		// network is used only on a cache miss.
		wvDetail.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	private void initData() {
		mailGuid = getIntent().getStringExtra("MAILGUID");
		// INVISIBLE rather than GONE keeps the collect button's space, so the neighbouring icons
		// do not shift.
		if ("100001".equals(getIntent().getStringExtra("boxType"))) {
			isReceiveMail = false;
			((View) ivCollect.getParent()).setVisibility(View.INVISIBLE);
			getDetailData();
		} else {
			getHasCollectData();
		}
	}

	private void getHasCollectData() {
		MOACollectChecTask collectTask = new MOACollectChecTask(
				GetHasCollectTask_ID, this);
		collectTask.relationGuid = mailGuid;
		collectTask.start();
	}

	private void getDetailData() {
		MOAEmailGetDetailTask detailTask = new MOAEmailGetDetailTask(
				GetEmailDetailTask_ID, this);
		detailTask.mailGuid = mailGuid;
		detailTask.start();
	}

	private void getFeedBackData() {
		MOAEmailGetFeedBackTask feedBackTask = new MOAEmailGetFeedBackTask(
				GetEmailFeedBackTask_ID, this);
		feedBackTask.mailGuid = mailGuid;
		feedBackTask.start();
	}

	/**
	 * taskid is either ConvertTask_ID or EndTask_ID; the current NeedTaskMonitor is sent along so
	 * the server sees the state the user acted on.
	 */
	private void convertTask(int taskid) {
		MOAEmailConvertTask convertTask = new MOAEmailConvertTask(taskid, this);
		convertTask.mailGuid = mailGuid;
		convertTask.needTaskMonitor = detailInfo.NeedTaskMonitor;
		convertTask.start();
	}

	/**
	 * userlist is the semicolon-joined guid string built in checkedCallBack, e.g. "a;b;".
	 */
	private void addReceiverTask(String userlist) {
		MOAEmailAddReceiverTask task = new MOAEmailAddReceiverTask(
				AddReceiverTask_ID, this);
		task.mailGuid = mailGuid;
		task.userList = userlist;

		task.start();
	}

	@OnClick(R.id.mail_detail_btnHiddenInfo)
	public void onClickHiddenInfoBtn() {
		// Toggles the hidden header block and relabels the button to describe the next action.
		if (llTopHidden.getVisibility() == View.GONE) {
			llTopHidden.setVisibility(View.VISIBLE);
			btnHiddenInfo.setText("隐藏详情");
		} else {
			llTopHidden.setVisibility(View.GONE);
			btnHiddenInfo.setText("显示详情");
		}
	}

	@OnClick(R.id.ivMiddle)
	public void onClickIvCollect() {
		// The tag holds the drawable id that changeCollectState last set, boxed as an Integer, so
		// its toString is compared with id + "". Collected leads to a confirm dialog then a delete
		// task; collectable opens the collection screen; the "unable" tag matches neither branch,
		// so the click does nothing.
		if (ivCollect.getTag().toString().equals(R.drawable.moa_email_collected_btn + "")) {
			DialogUtil.showDialog(getContext(), "取消收藏", "确定取消收藏?", true,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MOACollectDeleteTask deleteTask = new MOACollectDeleteTask(
									DeleteCollectTask_ID,
									MOAMailDetailActivity.this);
							deleteTask.relationGuid = mailGuid;
							deleteTask.start();
						}
					}, null);
		} else if (ivCollect.getTag().toString().equals(R.drawable.moa_email_collect_btn + "")) {
			MOAFavMoedl model = new MOAFavMoedl();
			model.FavName = detailInfo.Subject;
			model.FavType = "1";
			model.RelationGuid = mailGuid;

			addFav(model);
		}
	}

	/**
	 * The collection screen reports back under AddFavRequestCode; only RESULT_OK switches the icon
	 * to collected.
	 */
	public void addFav(MOAFavMoedl model) {
		Intent intent = new Intent(this, MOACollectionActivity.class);
		intent.putExtra("fileinfo", model);
		intent.putExtra("flag", "2");
		startActivityForResult(intent, AddFavRequestCode);
	}

	@OnClick(R.id.rlBlock)
	public void onClickAttachBtn(){
		// Does nothing when there are no attachments. Each attachment becomes a map with the keys
		// the attachment list screen reads, and the ArrayList is cast to Serializable so it fits
		// in the intent.
		if (detailInfo.attachList!=null&&detailInfo.attachList.size()>0) {
			List<HashMap<String, Object>> attachList = new ArrayList<>();
			for (MOAEmailAttachModel model : detailInfo.attachList) {
				HashMap<String, Object> map = new HashMap<>();
				map.put("AttachFileName", model.ATTACHFILENAME);
				map.put("AttachDownLoadUrl", model.DownLoadUrl);
				map.put("IsBigFile", model.isBigFile);
				map.put("AttachFileSize", model.AttachLength);
				map.put("isYPFile", model.isYPFile);
				attachList.add(map);
			}
			Intent intent = new Intent(getActivity(), MOAAttachListActivity.class);
			intent.putExtra("attachList", (Serializable) attachList);
			intent.putExtra("type", "MAIL");
			startActivity(intent);
		}
	}

	@OnClick(R.id.ivRight)
	public void onClickMoreBtn() {
		String rightBtnString = "转任务邮件";
		// NeedTaskMonitor "1" means the mail is already a task mail, so the item offers ending it;
		// any other value offers conversion.
		if ("1".equals(detailInfo.NeedTaskMonitor)) {
			rightBtnString = "结束任务邮件";
		} else if ("2".equals(detailInfo.NeedTaskMonitor)) {
			rightBtnString = "转任务邮件";
		}
		ActionSheet actionSheet = new ActionSheet(getActivity());
		actionSheet.setCancelButtonTitle("取消");
		// The task item is always last; when isRWYJ is true it is left out, so position 4 is never
		// delivered.
		if (isReceiveMail) {
			if (isRWYJ) {
				actionSheet.addItems("回复", "转发", "反馈", "添加收件人");
			} else {
				actionSheet.addItems("回复", "转发", "反馈", "添加收件人", rightBtnString);
			}

		} else {
			if (isRWYJ) {
				actionSheet.addItems("转发", "反馈", "添加收件人");
			} else {
				actionSheet.addItems("转发", "反馈", "添加收件人", rightBtnString);
			}
		}
		actionSheet.setItemClickListener(this);
		actionSheet.setCancelableOnTouchMenuOutside(true);
		actionSheet.showMenu();
	}

	@Override
	public void onItemClick(int itemPosition) {
		// Sent mail has no "回复" item, so every position is shifted up by one to reuse the
		// received-mail cases. Example: on sent mail "转发" is at 0, becomes 1 and hits the forward
		// case; the task item at 3 becomes 4.
		if (!isReceiveMail) {
			itemPosition++;
		}
		switch (itemPosition) {
		case 0:// 回复
			Intent intent = new Intent(getContext(), MOAMailEditActivity.class);
			intent.putExtra("viewtitle", "回复");
			intent.putExtra("detailInfo", detailInfo);
			startActivity(intent);
			break;
		case 1:// 转发
			Intent forwardIntent = new Intent(getContext(), MOAMailEditActivity.class);
			forwardIntent.putExtra("viewtitle", "转发");
			forwardIntent.putExtra("detailInfo", detailInfo);
			startActivity(forwardIntent);
			break;
		case 2:// 反馈
			Intent feedBackIntent = new Intent(getContext(),
					MOAFeedBackActivity.class);
			feedBackIntent.putExtra("guid", mailGuid);
			feedBackIntent.putExtra("showNotice", true);
			feedBackIntent.putExtra("fromClassName", getActivity().getClass().getName());
			startActivityForResult(feedBackIntent, FeedBackRequestCode);
			break;
		case 3:// 添加收件人
			MOAEmailAction.goChoosePersonActivity(getActivity(), AddReceiverTag, null,
					this);
			break;
		case 4:// 任务邮件
			// "1" ends the task mail; any other value converts it.
			convertTask("1".equals(detailInfo.NeedTaskMonitor) ? EndTask_ID
					: ConvertTask_ID);
			break;
		}
	}

	@Override
	public void refresh(final int taskID, final Object obj) {
		// 处理是否已收藏
		if (taskID == GetHasCollectTask_ID) {
			FrmTaskDealFlow flow = new FrmTaskDealFlow(this,
					(JsonObject) obj,
					new FrmTaskDealFlow.BusinessOperation() {
						@Override
						public void deal() {
							getDetailData();
							String hasCollect = "";
							try {
								hasCollect = ((JsonObject) ((JsonObject) obj)
										.get("UserArea")).get("HasCollect")
										.getAsString();
							} catch (Exception e) {
								e.printStackTrace();
							}
							changeCollectState(hasCollect);
						}
					}, new FrmTaskDealFlow.BusinessErrorOperation() {
						@Override
						public void deal(String errorCode) {
							getDetailData();
							changeCollectState("");
						}
					}, new FrmTaskDealFlow.NetErrorOperation() {
						@Override
						public void deal() {
							getDetailData();
							changeCollectState("");
						}
					}, new FrmTaskDealFlow.ServerErrorOperation() {
						@Override
						public void deal() {
							getDetailData();
							changeCollectState("");
						}
					});
			flow.dealFlow();
			// 处理其他任务
		} else {
			// Only a success handler is supplied for these tasks; the three error handlers are
			// passed as null.
			FrmTaskDealFlow flow = new FrmTaskDealFlow(this,
					(JsonObject) obj,
					new FrmTaskDealFlow.BusinessOperation() {
						@Override
						public void deal() {
							switch (taskID) {
							case GetEmailDetailTask_ID:
								detailInfo = MOAEmailAction
										.getEmailDetailInfo(obj);
								if (detailInfo != null) {
									tvTitle.setText(detailInfo.Subject);
									tvSenderName
											.setText(detailInfo.FROMDISPNAME);
									tvReveiverName
											.setText(detailInfo.ToUserDispNameList);
									tvTime.setText(detailInfo.SENDTIME);
									// The CC row is hidden only when the list is empty; otherwise
									// the text is set and the row keeps its layout visibility.
									if (TextUtils
											.isEmpty(detailInfo.ChaoSongUserDispNameList)) {
										llCC.setVisibility(View.GONE);
									} else {
										tvCcName.setText(detailInfo.ChaoSongUserDispNameList);
									}

									// The secret-copy row is hidden for box "100000" as well as
									// when the list is empty.
									if ("100000".equals(getIntent()
											.getStringExtra("boxType"))
											|| TextUtils
													.isEmpty(detailInfo.SecretUserDispNameList)) {
										llSC.setVisibility(View.GONE);
									} else {
										tvScName.setText(detailInfo.SecretUserDispNameList);
									}
									// A null list greys the attach icon and hides the count; an
									// empty non-null list still shows "0".
									if (detailInfo.attachList == null) {
										tvAttachTips.setVisibility(View.GONE);
										ivAttach.setImageResource(R.drawable.img_attach_grey);
									} else {
										tvAttachTips.setVisibility(View.VISIBLE);
										tvAttachTips
												.setText(detailInfo.attachList.size() + "");
									}
									// Feedback is requested only after the detail arrives, because
									// its handler renders the page from detailInfo.MailContent.
									getFeedBackData();
								}

								break;

							case GetEmailFeedBackTask_ID:
								hideProgress();
								String FeedBackContent = "";
								feedBackList = MOAEmailAction
										.getEmailFeedBackList(obj);
								if (feedBackList != null) {
									for (MOAEmailFeedBackModel model : feedBackList) {
										// The content is turned from HTML to plain text and then
										// escaped again by htmlText, so any markup in a reply
										// shows as text; the photo URL is escaped because it goes
										// into an attribute.
										model.Content = model.Content
												.replaceAll("<p>",
														"<p class=\"reply-con\">");
										FeedBackContent += String.format(
												feedBackItemHtml,
												TextUtils.htmlEncode(MOACommonAction
														.getRealPhotoUrl(model.UserGuid)),
												htmlText(model.DISPNAME), "",
												htmlText(Html.fromHtml(model.Content).toString()), htmlText(model.BackTime));
									}
								}
								// Newlines become <br> only after escaping, so the tags survive.
								// The mail body is inserted unescaped as HTML, and the replacement
								// is stored back into detailInfo; a second render is unchanged
								// because no "\n" remains, e.g. "a\nb" becomes "a<br>b" both
								// times.
								FeedBackContent = FeedBackContent.replace("\n",
										"<br>");
								detailInfo.MailContent = detailInfo.MailContent
										.replace("\n", "<br>");
								wvDetail.loadDataWithBaseURL(
										null,
										String.format(contentHtml,
												detailInfo.MailContent,
												FeedBackContent), "text/html",
										"utf-8", null);
								break;

							// "0" puts the icon back to the collectable state, so the next tap
							// opens the collection screen again.
							case DeleteCollectTask_ID:
								hideProgress();
								changeCollectState("0");
								EpointToast.showShort(getContext(),
										"已取消收藏！");
								break;

							// The state is updated locally, and the feedback is reloaded so the
							// page is rendered again.
							case ConvertTask_ID:
								detailInfo.NeedTaskMonitor = "1";
								getFeedBackData();
								EpointToast.showShort(getContext(),
										"已转为任务邮件！");
								break;

							case EndTask_ID:
								detailInfo.NeedTaskMonitor = "2";
								getFeedBackData();
								EpointToast.showShort(getContext(),
										"已结束任务邮件！");
								// From now on the menu omits the task item, so the mail cannot be
								// converted again from this screen.
								isRWYJ = true;
								break;

							// Reloading the detail refreshes the receiver line and, through its
							// handler, the page as well.
							case AddReceiverTask_ID:
								getDetailData();
								EpointToast.showShort(getContext(),
										"添加收件人成功！");
								break;
							}
						}
					}, null, null, null);
			flow.dealFlow();
		}

	}

	/**
	 * Null becomes "" so String.format never prints "null" into the page.
	 */
	private static String htmlText(String text) {
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

	/**
	 * "1" means collected and "0" collectable; any other value, including "", marks collecting as
	 * unavailable. The tag mirrors the drawable so onClickIvCollect can tell the states apart.
	 */
	private void changeCollectState(String hasSC) {
		if ("1".equals(hasSC)) {
			ivCollect.setImageResource(R.drawable.moa_email_collected_btn);
			ivCollect.setTag(R.drawable.moa_email_collected_btn);
		} else if("0".equals(hasSC)){
			ivCollect.setImageResource(R.drawable.moa_email_collect_btn);
			ivCollect.setTag(R.drawable.moa_email_collect_btn);
		}else{
			ivCollect.setImageResource(R.drawable.moa_email_collect_btn_unable);
			ivCollect.setTag(R.drawable.moa_email_collect_btn_unable);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so neither a refresh nor a toast happens.
		if (requestCode == FeedBackRequestCode && resultCode == RESULT_OK) {
			getFeedBackData();
			EpointToast.showShort(getContext(), "反馈成功！");
		} else if (requestCode == AddFavRequestCode && resultCode == RESULT_OK) {
			changeCollectState("1");
			EpointToast.showShort(getContext(), "收藏成功！");
		}
	}

	@Override
	public void checkedCallBack(String tag, ArrayList<MOAUserModel> list,
			HashMap<String, Object> hashMap) {
		// Builds "g1;g2;" with a trailing separator; an empty selection gives "" and no task is
		// started.
		if (tag.equals(AddReceiverTag)) {
			String users = "";
			for (MOAUserModel model : list) {
				users += model.UserGuid + ";";
			}
			if (!"".equals(users)) {
				addReceiverTask(users);
			}
		}
	}
}
