package com.quaralia.mobileoa.action;

import android.app.Fragment;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.log.LogUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.model.MOAMessageInfoModel;
import com.quaralia.mobileoa.task.MOAOnlineMessage_GetSysAlertMessageListTask;
import com.quaralia.mobileoa.task.MOAOnlineMessage_GetSysAlertNumTask;
import com.quaralia.mobileoa.task.MOAOnlineMessage_NoRemindTask;
import com.quaralia.mobileoa.task.MOAUser_GetInfoTask;
import com.quaralia.wuchang.model.WC_CateGoryInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MOANotificationAction extends MOABaseAction {

	public static final int MOAUser_GetInfoTaskID = 196608;
	public static final int MOAGetSysAlertNumTaskID = 196609;
	public static final int MOAGetSysAlertMessageListTaskID = 196610;
	public static final int MOAOnlineMessage_NoRemindTaskID = 196611;
	public static final int MOAGetSysAlertMessageListUpdateTaskID = 196612;

	public static final String Notificaton_First_Guid = "Notificaton_First_Guid";

	BaseTask.BaseTaskCallBack callBack;

	public MOANotificationAction(Fragment frg) {
		super((MOABaseActivity) frg.getActivity());
		callBack = (BaseTask.BaseTaskCallBack) frg;
	}

	public MOANotificationAction(MOABaseActivity OBaseActivity) {
		super(OBaseActivity);
		callBack = (BaseTask.BaseTaskCallBack) OBaseActivity;
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		MOAUser_GetInfoTask task = new MOAUser_GetInfoTask(MOAUser_GetInfoTaskID, callBack);
		task.dpid = "";
		task.dyid = "";
		task.jbid = "";
		task.start();
	}

	/**
	 * 获取通知数量
	 */
	public void getAlertMsgNum() {
		MOAOnlineMessage_GetSysAlertNumTask task = new MOAOnlineMessage_GetSysAlertNumTask(MOAGetSysAlertNumTaskID, callBack);
		task.start();
	}

	/**
	 * 保存用户信息
	 * @param json
	 */
	public void setUserInfo(JsonObject json) {
		List<WC_CateGoryInfo> lst = new ArrayList<WC_CateGoryInfo>();
		JsonObject areaObj = json.getAsJsonObject("UserArea");
		String NewWaitHandleCount = "0";
		String NewMailsCount = "0";
		String NewTongZhiGongGao = "0";
		try {
			lst = JsonUtil.DocumentJson(areaObj.getAsJsonArray("CateGoryInfoList"), WC_CateGoryInfo.class, "CateGoryInfo");
			for (int i = 0; i < lst.size(); i++) {
				FrmDBService.setConfigValue(lst.get(i).CategoryName, lst.get(i).NewWebInfo);
			}
		} catch (Exception e) {
		}
		if (areaObj.get("NewWaitHandleCount") != null) {
			NewWaitHandleCount = areaObj.get("NewWaitHandleCount").getAsString();
		}
		if (areaObj.get("NewMailsCount") != null) {
			NewMailsCount = areaObj.get("NewMailsCount").getAsString();
		}
		if (areaObj.get("NewTongZhiGongGao") != null) {
			NewTongZhiGongGao = areaObj.get("NewTongZhiGongGao").getAsString();
		}

		if (NewWaitHandleCount != null && NewWaitHandleCount.length() >= 3) {
			NewWaitHandleCount = "99";
		}
		if (NewMailsCount != null && NewMailsCount.length() >= 3) {
		}
		if (NewTongZhiGongGao != null && NewTongZhiGongGao.length() >= 3) {
			NewTongZhiGongGao = "99";
		}
		FrmDBService.setConfigValue("com.quaralia.mobileoa.actys.MOATodoListActivity", NewWaitHandleCount);
		FrmDBService.setConfigValue("com.quaralia.mobileoa.actys.MOAWebInfoListActivity", NewTongZhiGongGao);
	}

	/**
	 * 保存通知数量
	 * @param json
	 */
	public void setSysAlertMessageNum(JsonObject json) {
		String Num = "0";
		JsonObject areaObj = json.getAsJsonObject("UserArea");
		JsonObject ObjNum = areaObj.getAsJsonObject("SysAlertNum");
		Num = ObjNum.get("SystemMessageNum").getAsString();
		FrmDBService.setConfigValue("SYS_ALERT_MESSAGE", Num);
		FrmMainTabbarFragment.mainTabbarFragment.changeTips(0, Num);
	}

	/**
	 * 获取通知列表
	 * @param pageSize
	 * @param pageIndex
	 */
	public void getAlertMsgList(String pageSize, String pageIndex) {
		MOAOnlineMessage_GetSysAlertMessageListTask task = new MOAOnlineMessage_GetSysAlertMessageListTask(MOAGetSysAlertMessageListTaskID, callBack);
		task.PageSize = pageSize;
		task.CurrentPageIndex = pageIndex;
		task.start();
	}
	
	public void getAlertMsgListUpdate(){
		MOAOnlineMessage_GetSysAlertMessageListTask task = new MOAOnlineMessage_GetSysAlertMessageListTask(MOAGetSysAlertMessageListUpdateTaskID, callBack);
		task.PageSize = "1";
		task.CurrentPageIndex = "1";
		task.start();
	}
	
	/**
	 * 不再提醒
	 * @param msgs
	 */
	public void noRemindMialFeedMsg(String[] msgs) {
		MOAOnlineMessage_NoRemindTask task = new MOAOnlineMessage_NoRemindTask(MOAOnlineMessage_NoRemindTaskID, callBack);
		task.msgGuids = msgs;
		task.start();
	}

	/**
	 * 获取通知结果集
	 * @param json
	 * @return
	 */
	public ArrayList<MOAMessageInfoModel> getAlertMsgDic(JsonObject json) {
		ArrayList<MOAMessageInfoModel> Arraylst = new ArrayList<MOAMessageInfoModel>();
		try {
			JsonObject areaObj = json.get("UserArea").getAsJsonObject();
			JsonObject mailInfoList = areaObj.getAsJsonObject("SystemMessage");
			Class<?> InfoListTypeClass = mailInfoList.get("InfoList").getClass();
			if (JsonArray.class == InfoListTypeClass) {
				Arraylst = JsonUtil.DocumentJson(mailInfoList.getAsJsonArray("InfoList"), MOAMessageInfoModel.class, "Info");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.Log2Storage("getAlertMsgDic_InfoList is Null exceeption msg=" + e.getMessage());
		}

		return Arraylst;
	}
}
