/*
 * Starts the server requests behind the to-do and done work lists, their detail views, opinion
 * lists, attachment deletion and process start, then parses the JSON replies into shared state.
 * Each request task takes a task id plus the owning activity cast to the task callback, so the
 * activity must implement that callback and tells replies apart by id. The detail parsers write
 * their results into static Detail_ fields, so the most recent parse is what every reader sees.
 * Flow-info records become JavaScript addView calls for a web timeline, and a custom list URL is
 * kept in the config store.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.log.LogUtil;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.model.MOAFlowInfoModel;
import com.quaralia.mobileoa.model.MOAMaterialInfoModel;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.model.MOATargetActivityInfoModel;
import com.quaralia.mobileoa.model.MOATodoActivityInfoModel;
import com.quaralia.mobileoa.model.MOATodoHandleModel;
import com.quaralia.mobileoa.model.MOATodoOpinionModel;
import com.quaralia.mobileoa.model.MOATransactorModel;
import com.quaralia.mobileoa.task.MOAGetDoneHandleDetailTask;
import com.quaralia.mobileoa.task.MOAGetHandleListTask;
import com.quaralia.mobileoa.task.MOAGetUnHandleListTask;
import com.quaralia.mobileoa.task.MOAGetWaitHandleDtailTask;
import com.quaralia.mobileoa.task.MOAStartProcessTask;
import com.quaralia.mobileoa.task.MOATodoGetCommOpinionTask;
import com.quaralia.mobileoa.task.MOATodoGetUserOpinion;
import com.quaralia.mobileoa.task.MOAWorkflow_DeleteAttachTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The owning activity comes from the base action; every request method here casts it to
 * BaseTask.BaseTaskCallBack, so an activity without that interface fails with ClassCastException
 * when a request starts.
 */
public class MOATodoAction extends MOABaseAction {
	/**
	 * 获得待办列表
	 */
	public static final int GetLstDataTaskId = 1;
	/**
	 * 获得待办/已办详细信息
	 */
	public static final int GetTodoDetailTaskId = 2;

	/**
	 * 获得常用意见
	 */
	public static final int GetCommOpinionTaskId = 3;
	/**
	 * 获得个人意见
	 */
	public static final int GetUserOpinionTaskId = 4;
	/**
	 * 上传DOC
	 */
	public static final int UploadDocTaskId = 5;
	/**
	 * 获得已办详细信息
	 */
	public static final int GetDoneDetailTaskId = 6;
	/**
	 * 删除附件
	 */
	public static final int DeleteTaskId = 7;
	/**
	 * 获取正文
	 */
	public static final int ZW_GetTodoDetailTaskId = 24;

	/**
	 * 全部类型
	 */
	public static final String HandleType_all = "";
	/**
	 * 公文流转
	 */
	public static final String HandleType_fw = "fw";

	/**
	 * 收文管理
	 */
	public static final String HandleType_sw = "sw";

	/**
	 * 签报管理
	 */
	public static final String HandleType_sp = "sp";

	/**
	 * 其他，值为空
	 */
	public static final String HandleType_other = "";
	/**
	 * 当前选中的类型
	 */
	public String CurrentHandleType = "";

	/**
	 * 待办列表
	 */
	public List<MOATodoHandleModel> handleList = new ArrayList<>();

	/**
	 * These static fields are filled by getTodoDetailByJson or getDoneDetailByJson and hold only
	 * the last parsed item; a new parse overwrites them whichever instance runs it.
	 */
	public static MOATodoActivityInfoModel Detail_activityInfo;// 节点信息
	public static List<MOAMaterialInfoModel> Detail_materialList = new ArrayList<MOAMaterialInfoModel>();
	public static List<MOAOperationModel> Detail_operationList = new ArrayList<MOAOperationModel>();
	public static List<MOAFlowInfoModel> Detail_flowinfoList = new ArrayList<MOAFlowInfoModel>();
	public static String Detail_FormUrl = "";
	public static String Detail_DocDownloadUrl = "";
	public static String Detail_PDFDownloadUrl = "";
	public static String Detail_MessageItemGuid = "";
	public static String Detail_ProcessGuid = "";
	public static String Detail_WorkItemGuid = "";
	public static String Detail_PVIGuid = "";
	/**
	 * getTodoDetailByJson copies the server's CanEditZW value here, while getDoneDetailByJson
	 * always forces "0".
	 */
	public static String Detail_CanZWBJ = "";// 是否能正文编辑 1能，0不能
	public static String Detail_Isfirst = "";

	/**
	 * Filled from the ActivityInfo AttachCompetence value of the last to-do detail parse; the
	 * done-detail parse leaves it unchanged.
	 */
	public static String AttachCompetence = "";

	/**
	 * The request codes 21–23 lie outside the task-id range 1–7 used above and do not overlap
	 * ZW_GetTodoDetailTaskId (24).
	 */
	public static final int SetPenWidthAndColorReqCode = 21;
	public static final int DealReqCode = 22;
	public static final int DetailRequestCode = 23;

	/**
	 * 错误
	 */
	public static final int Handler_DownlaodFaile = -1;

	public static final int Handler_OpenSignFile = 1;// 打开Sign文件

	public static final int Handler_OpenDocFile = 2;// 打开Doc文件

	public static final int Handler_OpenAttachFile = 3;// 打开附件

	/**
	 * 当前的AipId
	 */
	public static String currentAipId = "";

	/**
	 * 拟稿PDF文件路径
	 * @return
	 */
	public static String getPDFFilePath() {
		return AppUtil.getStoragePath() + "/attach/todo/GW.pdf";
	}

	/**
	 * 拟稿签章文件路径
	 * @return
	 */
	public static String getAIPFilePath() {
		return AppUtil.getStoragePath() + "/attach/todo/GW.aip";
	}

	public static String zwbjfilepath = "";

	/**
	 * The folder is created here, at construction, before any request that might write into it.
	 */
	public MOATodoAction(MOABaseActivity context) {
		super(context);
		CreateFolder();
	}

	/**
	 * 创建待办文件夹
	 */
	private void CreateFolder() {
		// mkdirs also creates the missing parent folders; an existing folder is left alone.
		String folderPathString = AppUtil.getStoragePath() + "/attach/todo";
		File file = new File(folderPathString);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 获得流程列表
	 * @param filter
	 * @param UnOA 为true时获取待办列表，否则获取已办列表
	 * @param currentPage
	 * @param pageSize
	 */
	public void GetTodoListTask(String filter, boolean UnOA, int currentPage,
			int pageSize) {
		// The paging numbers go to the tasks as decimal strings, for example page 2 with size 20
		// becomes "2" and "20"; only the to-do task also gets an empty MessageType.
		if (UnOA) {// 获取待办数据
			MOAGetUnHandleListTask task = new MOAGetUnHandleListTask(
					GetLstDataTaskId,
					(BaseTask.BaseTaskCallBack) activity);
			task.CurrentPageIndex = String.valueOf(currentPage);
			// CurrentHandleType filters both lists; HandleType_all and HandleType_other are both
			// the empty string, so either one gives the same request.
			task.HandleType = CurrentHandleType;
			task.KeyWord = filter;
			task.MessageType = "";
			task.PageSize = String.valueOf(pageSize);
			task.start();
		} else {
			MOAGetHandleListTask task = new MOAGetHandleListTask(
					GetLstDataTaskId,
					(BaseTask.BaseTaskCallBack) activity);
			task.CurrentPageIndex = String.valueOf(currentPage);
			task.HandleType = CurrentHandleType;
			task.KeyWord = filter;
			task.PageSize = String.valueOf(pageSize);
			task.start();
		}
	}

	/**
	 * 获得流程详细信息
	 */
	public void getTodoDetailTask(String MessageItemGuid, String HandleType) {
		// Only the exact string "1" picks the to-do detail; any other value, "0" included, asks
		// for the done detail and replies under GetDoneDetailTaskId; a null HandleType throws.
		if (HandleType.equals("1")) {// 待办
			MOAGetWaitHandleDtailTask task = new MOAGetWaitHandleDtailTask(
					GetTodoDetailTaskId,
					(BaseTask.BaseTaskCallBack) activity);
			task.MessageItemGuid = MessageItemGuid;
			task.start();
		} else {// 已办
			MOAGetDoneHandleDetailTask task = new MOAGetDoneHandleDetailTask(
					GetDoneDetailTaskId,
					(BaseTask.BaseTaskCallBack) activity);
			task.MessageItemGuid = MessageItemGuid;
			task.start();
		}

	}
	
	/**
	 * 获取待办流程详细信息
	 * @param MessageItemGuid
	 */
	public void getTodoDetil(String MessageItemGuid) {
			// Uses the same to-do detail task as getTodoDetailTask but replies under
			// ZW_GetTodoDetailTaskId, so the callback can handle this reply apart from a normal
			// detail load.
			MOAGetWaitHandleDtailTask task = new MOAGetWaitHandleDtailTask(
					ZW_GetTodoDetailTaskId,
					(BaseTask.BaseTaskCallBack) activity);
			task.MessageItemGuid = MessageItemGuid;
			task.start();
	}

	/**
	 * 解析JSON信息
	 * @param json
	 * @return
	 */
	public static List<MOATodoHandleModel> getListByJson(JsonObject json) {
		// The empty list is returned unchanged when UserArea or HandleList is missing or parsing
		// throws; the failure is only written to the storage log.
		List<MOATodoHandleModel> rList = new ArrayList<MOATodoHandleModel>();
		try {
			JsonObject userAreajson = json.get("UserArea").getAsJsonObject();
			rList = JsonUtil.DocumentJson(
					userAreajson.getAsJsonArray("HandleList"),
					MOATodoHandleModel.class, "Handle");
			Log.i("bs", rList.toString());
		} catch (Exception e) {
			LogUtil.Log2Storage("handleList is Null");
		}

		return rList;
	}

	/**
	 * 解析以办详细信息
	 * @param json
	 */
	public void getDoneDetailByJson(JsonObject json) {
		// A missing UserArea throws from here, outside the try block below.
		JsonObject userAreajson = json.get("UserArea").getAsJsonObject();
		JsonObject workflowInfo = null;
		// The workflow object may come under either the "Workflowinfo" or the "Worklowinfo" key;
		// if neither exists, getAsJsonObject runs on null and throws.
		if (userAreajson.get("Workflowinfo") == null) {
			workflowInfo = userAreajson.get("Worklowinfo").getAsJsonObject();
		} else {
			workflowInfo = userAreajson.get("Workflowinfo").getAsJsonObject();
		}
		Detail_FormUrl = workflowInfo.get("FormShowUrl").getAsString();
		Detail_CanZWBJ = "0";// 已办，不能编辑正文
		Detail_operationList.clear();
		Detail_materialList = new ArrayList<MOAMaterialInfoModel>();
		Detail_DocDownloadUrl = "";
		Detail_PDFDownloadUrl = "";
		try {
			// Materials and download URLs are reset first; if parsing throws, they stay empty.
			Detail_materialList = JsonUtil.DocumentJson(workflowInfo
					.get("MaterialList").getAsJsonArray(),
					MOAMaterialInfoModel.class, "MaterialInfo");
			for (MOAMaterialInfoModel item : Detail_materialList) {
				if (item.MaterialType.equals("webflowattach")) {
					// Done items build the document URL as the OA interface URL, the platform file
					// separator, "OAWebService/" and the item's relative DownLoadUrl; to-do items
					// instead take DownLoadUrl as a full URL.
					Detail_DocDownloadUrl = MOABaseInfo.getOAInterfaceURL()
							+ File.separator + "OAWebService/"
							+ item.DownLoadUrl;
				}
			}
			Detail_PDFDownloadUrl = workflowInfo.get("PDFDownloadUrl")
					.getAsString();

		} catch (Exception e) {
		}
		// Comparing the exact class accepts only a JSON array; a single object or JsonNull leaves
		// Detail_flowinfoList as the previous parse left it.
		Class cs = workflowInfo.get("FlowInfoLst").getClass();
		if (JsonArray.class == cs) {
			Detail_flowinfoList = JsonUtil.DocumentJson(
					workflowInfo.get("FlowInfoLst").getAsJsonArray(),
					MOAFlowInfoModel.class, "FlowInfo");
		}
	}

	/**
	 * 解析待办详细信息
	 * @param json
	 */
	public void getTodoDetailByJson(JsonObject json) {
		JsonObject userAreajson = json.get("UserArea").getAsJsonObject();
		JsonObject workflowInfo = null;
		if (userAreajson.get("Workflowinfo") == null) {
			workflowInfo = userAreajson.get("Worklowinfo").getAsJsonObject();
		} else {
			workflowInfo = userAreajson.get("Workflowinfo").getAsJsonObject();
		}

		// These getAsString calls need their keys; one missing key throws out of the method and
		// leaves the static fields partly updated.
		Detail_CanZWBJ = workflowInfo.get("CanEditZW").getAsString();
		Detail_Isfirst = workflowInfo.get("IsFirst").getAsString();
		Detail_ProcessGuid = workflowInfo.get("ProcessGuid").getAsString();
		Detail_FormUrl = workflowInfo.get("FormShowUrl").getAsString();
		Log.d("Detail_FormUrl", Detail_FormUrl);
		// The PDF URL has one fixed host prefix swapped for another before it is stored; URLs
		// without that prefix pass through unchanged.
		Detail_PDFDownloadUrl = workflowInfo.get("PDFDownloadUrl")
				.getAsString().replace("http://10.100.0.54:8008",
						"http://203.0.113.10:8008");

		JsonObject WaitHandleInfo = workflowInfo.get("WaitHandleInfo")
				.getAsJsonObject();
		Detail_WorkItemGuid = WaitHandleInfo.get("WorkItemGuid").getAsString();
		Detail_PVIGuid = WaitHandleInfo.get("ProcessVersionInstanceGuid")
				.getAsString();
		try {
			// MessageItemGuid is optional; if it is missing, the value from the previous parse is
			// kept.
			Detail_MessageItemGuid = WaitHandleInfo.get("MessageItemGuid")
					.getAsString();
		} catch (Exception e) {
		}

		JsonObject ActivityInfo = workflowInfo.get("ActivityInfo")
				.getAsJsonObject();
		// A fresh model is built on each parse, so code still holding the previous
		// Detail_activityInfo does not see it change.
		Detail_activityInfo = new MOATodoActivityInfoModel();
		Detail_activityInfo.ActivityDispName = ActivityInfo.get(
				"ActivityDispName").getAsString();
		Detail_activityInfo.ActivityGuid = ActivityInfo.get("ActivityGuid")
				.getAsString();
		Detail_activityInfo.ActivityName = ActivityInfo.get("ActivityName")
				.getAsString();
		Detail_activityInfo.SplitType = ActivityInfo.get("SplitType")
				.getAsString();

		Detail_activityInfo.CanPDFSign = ActivityInfo.get("CanPDFSign")
				.getAsString();
		AttachCompetence = ActivityInfo.get("AttachCompetence").getAsString();
		// The id falls back to "YJ" unless ApplicationConfig is a string carrying the attribute.
		currentAipId = "YJ";
		try {
			Detail_activityInfo.AipIdConfig = ActivityInfo.get(
					"ApplicationConfig").getAsString();
			if (Detail_activityInfo.AipIdConfig.contains("aip控件id")) {
				currentAipId = StringHelp.getXMLAtt(
						Detail_activityInfo.AipIdConfig, "aip控件id");
			}

		} catch (Exception e) {
			currentAipId = "YJ";
		}

		// Both are cleared before parsing so a failed MaterialList parse leaves no materials and
		// no document URL from an earlier item.
		Detail_materialList.clear();
		Detail_DocDownloadUrl = "";
		try {
			Detail_materialList = JsonUtil.DocumentJson(workflowInfo
					.get("MaterialList").getAsJsonArray(),
					MOAMaterialInfoModel.class, "MaterialInfo");
			// Only "webflowattach" items set the document URL, and the last match wins; with no
			// match the URL stays empty.
			for (MOAMaterialInfoModel item : Detail_materialList) {
				if (item.MaterialType.equals("webflowattach")) {
					Detail_DocDownloadUrl = item.DownLoadUrl.replace(
							"http://10.100.0.54:8008",
							"http://203.0.113.10:8008");
				}

			}
		} catch (Exception e) {

		}

		Detail_operationList.clear();
		// Operations are read only when OperationList is a JSON array; otherwise the list stays
		// empty after the clear above.
		if (workflowInfo.get("OperationList").getClass() == JsonArray.class) {
			for (JsonElement operationItem : workflowInfo
					.get("OperationList").getAsJsonArray()) {
				MOAOperationModel operationModel = new MOAOperationModel();
				JsonObject OperationInfo = operationItem.getAsJsonObject().get(
						"OperationInfo").getAsJsonObject();
				operationModel.OperationGuid = OperationInfo.get(
						"OperationGuid").getAsString();
				operationModel.OperationName = OperationInfo.get(
						"OperationName").getAsString();
				operationModel.Is_RequireOpinion = OperationInfo.get(
						"Is_RequireOpinion").getAsString();
				operationModel.Is_ShowOperationPage = OperationInfo.get(
						"Is_ShowOperationPage").getAsString();
				operationModel.DefaultOpinion = OperationInfo.get(
						"DefaultOpinion").getAsString();
				operationModel.IsSongPY = OperationInfo.get("IsSongPY")
						.getAsString();
				operationModel.PYNeedUsers = OperationInfo.get("PYNeedUsers")
						.getAsString();
				operationModel.OperationType = OperationInfo.get(
						"OperationType").getAsString();

				List<MOATargetActivityInfoModel> targetactirvityList = new ArrayList<MOATargetActivityInfoModel>();
				// When both flags are "1", a built-in reading target ("yuedu") is put first and
				// the whole activity's SplitType is forced to "10"; for example an operation with
				// two server targets then offers three, the reading entry first.
				if (operationModel.IsSongPY.equals("1")
						&& operationModel.PYNeedUsers.equals("1")) {// 添加人员不受已设置人员控制，阅读
					MOATargetActivityInfoModel targetActivityInfo = new MOATargetActivityInfoModel();
					targetActivityInfo.ActivityGuid = "yuedu";
					targetActivityInfo.ActivityName = "阅读";
					targetActivityInfo.Is_TargetTransactor_Editable = "10";
					targetActivityInfo.TransactorAllowMaxCount = "0";
					targetActivityInfo.Is_ShowSelectUser = "1";

					targetActivityInfo.DefaultTransactorList = new MOATransactorModel();
					targetActivityInfo.TransactorFilterList = new MOATransactorModel();
					targetactirvityList.add(targetActivityInfo);
					Detail_activityInfo.SplitType = "10";
				}
				// As with OperationList, targets are read only from an exact JSON array; otherwise
				// only the optional reading entry remains.
				Class cs = OperationInfo.get("TargetActivityList").getClass();
				if (JsonArray.class == cs) {
					for (JsonElement targetactivityItem : OperationInfo
							.get("TargetActivityList").getAsJsonArray()) {

						JsonObject ActivityInfotargetActivityInfo = targetactivityItem
								.getAsJsonObject().get("TargetActivityInfo")
								.getAsJsonObject();
						MOATargetActivityInfoModel targetActivityInfo = new MOATargetActivityInfoModel();
						targetActivityInfo.ActivityGuid = ActivityInfotargetActivityInfo
								.get("ActivityGuid").getAsString();
						targetActivityInfo.ActivityName = ActivityInfotargetActivityInfo
								.get("ActivityName").getAsString();

						targetActivityInfo.Is_TargetTransactor_Editable = ActivityInfotargetActivityInfo
								.get("Is_TargetTransactor_Editable")
								.getAsString();

						targetActivityInfo.TransactorAllowMaxCount = ActivityInfotargetActivityInfo
								.get("TransactorAllowMaxCount").getAsString();

						targetActivityInfo.Is_ShowSelectUser = ActivityInfotargetActivityInfo
								.get("Is_ShowSelectUser").getAsString();

						MOATransactorModel trs = new MOATransactorModel();
						// A JSON-object value gives one default user; any other value gives an
						// empty transactor model, but a missing key makes get return null and
						// throws.
						if (ActivityInfotargetActivityInfo
								.get("DefaultTransactorList").isJsonObject()) {
							JsonObject tInfo = ActivityInfotargetActivityInfo
									.get("DefaultTransactorList")
									.getAsJsonObject();
							trs.UserGuid = tInfo.get("UserGuid").getAsString();
							trs.UserName = tInfo.get("UserName").getAsString();
							targetActivityInfo.DefaultTransactorList = trs;
						} else {
							targetActivityInfo.DefaultTransactorList = new MOATransactorModel();
						}
						MOATransactorModel filterTrs = new MOATransactorModel();
						// Same rule as the default transactor: an object yields one filter user,
						// anything else an empty model.
						if (ActivityInfotargetActivityInfo
								.get("TransactorFilterList").isJsonObject()) {
							JsonObject ftInfo = ActivityInfotargetActivityInfo
									.get("TransactorFilterList")
									.getAsJsonObject();
							filterTrs.UserGuid = ftInfo.get("UserGuid")
									.getAsString();
							filterTrs.UserName = ftInfo.get("UserName")
									.getAsString();
							targetActivityInfo.TransactorFilterList = filterTrs;
						} else {
							targetActivityInfo.TransactorFilterList = new MOATransactorModel();
						}

						targetactirvityList.add(targetActivityInfo);

					}
				}
				operationModel.TargetActivityList = targetactirvityList;
				Detail_operationList.add(operationModel);
			}
		}

		// Unlike getDoneDetailByJson, the flow list is cleared first, so a non-array FlowInfoLst
		// leaves it empty instead of stale.
		Detail_flowinfoList.clear();
		Class cs = workflowInfo.get("FlowInfoLst").getClass();
		if (JsonArray.class == cs) {
			Detail_flowinfoList = JsonUtil.DocumentJson(
					workflowInfo.get("FlowInfoLst").getAsJsonArray(),
					MOAFlowInfoModel.class, "FlowInfo");
		}

	}

	/**
	 * 返回流程节点的JS调用语句
	 * @param model
	 * @return
	 */
	public String getStepValue(MOAFlowInfoModel model) {
		// The date and time parts are both derived from HandleDateTime, which is also passed
		// through whole as timeStr.
		StepHtmlValue stepHtmlValue = new StepHtmlValue();
		stepHtmlValue.timeStr = model.HandleDateTime;
		stepHtmlValue.date = DateUtil.getDateStr(model.HandleDateTime);
		stepHtmlValue.time = DateUtil.getTimeByDateTimeStr(model.HandleDateTime);

		stepHtmlValue.content = model.Opinion;

		// The empty-string prefix makes this string concatenation, so a null name or activity
		// shows as "null"; for example user A at activity B gives "A[B]".
		stepHtmlValue.sendName = "" + model.HandleUserName + "["
				+ model.ActivityName + "]";
		// Each argument is escaped so it can sit inside single quotes; an opinion of it's becomes
		// it\'s, and a null value is printed by String.format as the text null.
		return String
				.format("javascript:addView('%s','%s','%s','%s','%s');",
						escapeJs(stepHtmlValue.timeStr), escapeJs(stepHtmlValue.date),
						escapeJs(stepHtmlValue.time), escapeJs(stepHtmlValue.content),
						escapeJs(stepHtmlValue.sendName));
	}

	/**
	 * 转义单引号字符串中的特殊字符，供拼接JS调用
	 */
	private static String escapeJs(String value) {
		// Null is passed back unchanged so the caller's String.format decides how it appears.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added by the later replacements are not
		// doubled again; a line break becomes the two characters \n.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\r", "\\r").replace("\n", "\\n");
	}

	/**
	 * 流程节点时间轴HTML页面生成类
	 */

	class StepHtmlValue {
		/** 时间串 ********* */
		String timeStr = "";
		/** 事件签署日期 ******** */
		String date = "";
		/** 签署时间 */
		String time = "";
		/** 意见内容 ****** */
		String content = "";
		/** 发送人员 */
		String sendName = "";
	}
	
	/**
	 * 获取常用意见
	 */
	public void getCommOpinion() {
		MOATodoGetCommOpinionTask task = new MOATodoGetCommOpinionTask(GetCommOpinionTaskId,
				(BaseTask.BaseTaskCallBack) activity);
		task.start();
	}

	/**
	 * 获取个人意见
	 */
	public void getUserOpinion() {
		MOATodoGetUserOpinion task = new MOATodoGetUserOpinion(GetUserOpinionTaskId,
				(BaseTask.BaseTaskCallBack) activity);
		task.start();
	}

	/**
	 * 获取意见列表
	 * @param json
	 * @return
	 */
	public List<MOATodoOpinionModel> getOpinionByJson(JsonObject json) {
		// A missing UserArea throws, since it is read outside the try block, while a missing or
		// malformed OpinionList just returns the empty list.
		List<MOATodoOpinionModel> list = new ArrayList<MOATodoOpinionModel>();
		JsonObject userAreajson = json.get("UserArea").getAsJsonObject();
		try {
			list = JsonUtil.DocumentJson(
					userAreajson.get("OpinionList").getAsJsonArray(),
					MOATodoOpinionModel.class, "OpinionInfo");
		} catch (Exception e) {
		}
		return list;
	}
	
	/**
	 * 显示意见选择框
	 * @param operate
	 * @param et
	 */
	public void showIOSAlter(final String[] operate, final EditText et) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("意见选择");
		// Picking an entry appends its text after whatever is already in the box instead of
		// replacing it; the list dialog closes itself on a pick.
		builder.setItems(operate, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				et.append(operate[which]);
			}
		});
		builder.create().show();
	}
	
	
	/**
	 * 删除待办附件
	 * @param wiguid
	 * @param auid
	 */
	public void delTodoAttach(String wiguid, String auid){
		MOAWorkflow_DeleteAttachTask task = new MOAWorkflow_DeleteAttachTask(DeleteTaskId,
				(BaseTask.BaseTaskCallBack) activity);
		// The work-item guid is sent in the task's MessageItemGuid field.
		task.MessageItemGuid = wiguid;
		task.AttachGuid = auid;
		task.start();
	}

	/**
	 * 返回当前指定的自定义URL
	 * @return
	 */
	public static String getTodoCustomURL() {
		// Reads the value saved by setTodoCustomURL from the config store.
		return FrmDBService.getConfigValue("TodoCustomURL");
	}

	public static void setTodoCustomURL(Activity activity) {
		String url = activity.getIntent().getStringExtra("CustomURL");
		// A missing or empty CustomURL extra removes the saved key instead of storing an empty
		// value, so one launch without the extra clears a URL set earlier.
		if (url == null || url.length() <= 0) {
			FrmDBService.deleteConfigValue("TodoCustomURL");
		} else {
			FrmDBService.setConfigValue("TodoCustomURL", url);
		}
	}
	
	/**
	 * 启动流程
	 * @param guid
	 */
	public void startProcess(String guid, BaseRequestor.RefreshHandler handler) {
		// Unlike the other requests, this task gets no task id and no activity callback; its
		// result goes only to the given refresh handler.
		MOAStartProcessTask task = new MOAStartProcessTask(guid);
		task.refreshHandler = handler;
		task.start();
	}
}
