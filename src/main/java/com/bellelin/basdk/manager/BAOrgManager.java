/*
 * Fetches organization, user and app data from the server and writes it into the local content
 * provider and database. Request methods build parameter objects and call sendRequest; process
 * routes replies by command code and runs the NTE_GAO and NTE_GOUI payloads one at a time on a
 * single background thread. A full sync is chained: getEntireOrg sends GAO with the stored org
 * sync ID, onGetEntireOrg stores orgs, users and relations and then requests all users with GOUI,
 * and onGetAllOrgUsers stores those users and may fetch the current user's own record through GUI.
 * Sync IDs for orgs and users are kept in BASyncIDDB, keyed by SSID and user ID.
 */
package com.bellelin.basdk.manager;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.client.BAIMClient;
import com.bellelin.basdk.cmd.BABaseCommand;
import com.bellelin.basdk.cmd.request.BARequest;
import com.bellelin.basdk.cmd.request.BARequestGAO;
import com.bellelin.basdk.cmd.request.BARequestGOI;
import com.bellelin.basdk.cmd.request.BARequestGOM;
import com.bellelin.basdk.cmd.request.BARequestGOUI;
import com.bellelin.basdk.cmd.request.BARequestGUI;
import com.bellelin.basdk.cmd.request.BARequestGetAppList;
import com.bellelin.basdk.cmd.request.param.BAParamsGAO;
import com.bellelin.basdk.cmd.request.param.BAParamsGOI;
import com.bellelin.basdk.cmd.request.param.BAParamsGOM;
import com.bellelin.basdk.cmd.request.param.BAParamsGOUI;
import com.bellelin.basdk.cmd.request.param.BAParamsGUI;
import com.bellelin.basdk.cmd.request.param.BAParamsGetAppList;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.bellelin.basdk.cmd.response.BAResponseGOI;
import com.bellelin.basdk.cmd.response.BAResponseGOM;
import com.bellelin.basdk.cmd.response.BAResponseGUI;
import com.bellelin.basdk.cmd.response.BAResponseGetApp;
import com.bellelin.basdk.cmd.response.BAResponseNTE_GAO;
import com.bellelin.basdk.cmd.response.BAResponseNTE_GOUI;
import com.bellelin.basdk.data.BAApp;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.databases.BAProvider;
import com.bellelin.basdk.databases.BASyncIDDB;
import com.bellelin.basdk.interfaces.BIOrganization;
import com.bellelin.basdk.interfaces.BIServiceListener;
import com.bellelin.basdk.utilites.BALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BAOrgManager extends BABaseManager implements BIOrganization {
	public static final String TAG = "BAOrgManager";
	/**
	 * Set by getEntireOrg on the caller's thread and cleared by onGetEntireOrg on the pool thread;
	 * volatile so each thread sees the latest value.
	 */
	private volatile boolean isUpdatingOrg;
	// 定义一个单线程池
	private ExecutorService singleTreadPool = Executors.newSingleThreadExecutor();

	public boolean isUpdatingOrg() {

		return this.isUpdatingOrg;
	}

	public BAOrgManager(BIServiceListener serviceListener, Context context) {
		super(serviceListener, context);
	}

	/**
	 * 同步组织结构
	 */
	public void getEntireOrg() {
		isUpdatingOrg = true;
		// BAIMClient must already hold login info; SSID and user ID select which stored sync ID is
		// sent.
		String ssid = BAIMClient.getInstance().getLoginInfo().getSSID();
		String userID = BAIMClient.getInstance().getLoginInfo().getUserID();

		BAParamsGAO paramsGAO = new BAParamsGAO();
		paramsGAO.setnFlag("0");
		paramsGAO.setSyncID(BASyncIDDB.getInstance().getSyncIDByType(ssid, userID, BASyncIDDB.COL_TYPE_ORG));
		// The request carries the stored org sync ID and all org IDs already in the database.
		paramsGAO.setGroupIDs(BADataHelper.getAllOrgIDs(context));

		BARequestGAO requestGAO = new BARequestGAO(paramsGAO);
		sendRequest(requestGAO);
	}

	public void exit() {
		reset();
	}

	/**
	 * 根据组织架构的父级ID对组织架构进行获取的请求
	 * 
	 * @param parentID
	 *            父级ID
	 * @param ssid
	 *            域空间名
	 */
	public void getChildrenByOrgID(String parentID, String ssid) {
		BAParamsGOM params = new BAParamsGOM();
		params.setFlag("0");
		params.setParentID(parentID);
		params.setSsid(ssid);

		BARequestGOM request = new BARequestGOM(params);

		sendRequest(request);
	}

	/**
	 * 根据组织架构ID对组织架构进行获取的请求
	 * 
	 * @param id
	 *            查询的id
	 * @param ssid
	 *            域空间名
	 */
	public void getOrgByID(String id, String ssid) {
		BAParamsGOI params = new BAParamsGOI();
		params.setOrgID(id);
		params.setSsid(ssid);

		BARequestGOI request = new BARequestGOI(params);

		sendRequest(request);

	}

	/**
	 * 获取组织的全部用户信息
	 * 
	 * @param orgType
	 *            部门类型
	 * @param syncid
	 *            当前请求的syncID。
	 */
	public void getOrgAllUserInfo(String orgType, String syncid) {

		BAParamsGOUI params = new BAParamsGOUI();
		params.setOrgType(orgType);
		params.setFlag("0");
		params.setSyncid(syncid);

		BARequestGOUI request = new BARequestGOUI(params);

		sendRequest(request);
	}

	/**
	 * 根据用户ID获取用户信息
	 * 
	 * @param userID
	 * @param infos
	 */
	public void fetchUserInfos(String userID, String infos) {

		BAParamsGUI params = new BAParamsGUI();
		params.setUserID(userID);
		params.setInfos(infos);

		BARequestGUI request = new BARequestGUI(params);
		sendRequest(request);
	}

	/**
	 * 获取App列表
	 */
	public void getAppList() {
		final BAParamsGetAppList params = new BAParamsGetAppList();
		BARequestGetAppList request = new BARequestGetAppList(params);
		sendRequest(request);
	}

	@Override
	public boolean process(BABaseCommand command) {
		if (command instanceof BAResponse) {
			final BAResponse response = (BAResponse) command;
			short code = response.getCmdCode();
			// GAO and GOUI replies are only marked handled here, with no further work.
			switch (code) {
			case BACmdCode.GAO:
				return true;
			case BACmdCode.GOM:
				onGetChildren(new BAResponseGOM(response));
				return true;
			case BACmdCode.GOI:
				onGetOrgByID(new BAResponseGOI(response));
				return true;
			case BACmdCode.GOUI:
				return true;
			case BACmdCode.GUI:
				onFetchUserInfos(new BAResponseGUI(response));
				break;
			case BACmdCode.NTE_GAO:
				// The response is final so the task can use it; parsing and database writes run on
				// the pool thread, and process returns before they finish.
				singleTreadPool.execute(new Runnable() {

					@Override
					public void run() {
						BAResponseNTE_GAO responseGAO = new BAResponseNTE_GAO(response);
						onGetEntireOrg(responseGAO);
					}
				});
				return true;
			case BACmdCode.NTE_GOUI:
				singleTreadPool.execute(new Runnable() {

					@Override
					public void run() {
						BAResponseNTE_GOUI responseGOUI = new BAResponseNTE_GOUI(response);
						onGetAllOrgUsers(responseGOUI);
					}
				});

				return true;
			case BACmdCode.GET_APP:
				onGetAppList(new BAResponseGetApp(response));
				break;
			default:
				return false;
			}
		} else if (command instanceof BARequest) {
			BARequest request = (BARequest) command;
			short code = request.getCmdCode();
			// These request codes are marked handled without any action.
			switch (code) {
			case BACmdCode.GAO:
				return true;
			case BACmdCode.GOM:
				return true;
			case BACmdCode.GOI:
				return true;
			case BACmdCode.GOUI:
				return true;
			default:
				return false;
			}

		}
		return false;
	}

	@Override
	public void onGetEntireOrg(BAResponseNTE_GAO responseGAO) {
		BALog.e(TAG, "start--------------------------------------- onGetEntireOrg ---");
		String ssid = BAIMClient.getInstance().getLoginInfo().getSSID();
		String userID = BAIMClient.getInstance().getLoginInfo().getUserID();
		try {
			// Provider operations from the reply go first, then orgs, admin accounts, users and
			// relations; an exception skips the remaining writes and leaves the org sync ID
			// unchanged, but isUpdatingOrg is still cleared below.
			context.getContentResolver().applyBatch(BAProvider.AUTHORITY, responseGAO.getOps());
			// 写入组织、用户和关系数据
			new BADataHelper(context);
			BADataHelper.insertInfo(BAProvider.Organize.Table_Name, responseGAO.getOrgList());
			// 单独增加管理员的用户
			addManagerToUser();
			BADataHelper.insertInfo(BAProvider.User.Table_Name, responseGAO.getUserList());
			BADataHelper.insertInfo(BAProvider.Relation.Table_Name, responseGAO.getRelationList());

			BASyncIDDB.getInstance().updateSyncIDByType(ssid, userID, BASyncIDDB.COL_TYPE_ORG, responseGAO.getSyncID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		isUpdatingOrg = false;
		// When the reply flag is "1", the user sync ID is reset to "0" and all users are requested
		// from "0"; otherwise the request resumes from the stored user sync ID. This step runs
		// even when the writes above threw.
		if ("1".equals(responseGAO.getFlag())) {
			BASyncIDDB.getInstance().updateSyncIDByType(ssid, userID, BASyncIDDB.COL_TYPE_USER, "0");
			getOrgAllUserInfo("0", "0");
		} else {
			getOrgAllUserInfo("0", BASyncIDDB.getInstance().getSyncIDByType(ssid, userID, BASyncIDDB.COL_TYPE_USER));
		}
		BALog.e(TAG, "end--------------------------------------- onGetEntireOrg ---");
		serviceListener.onGetEntireOrg(responseGAO);
	}

	/**
	 * 不存在的管理员账号增加进去
	 */
	private void addManagerToUser() {
		// Four fixed IDs, "1" to "4", each with a display name; an ID already in the user table is
		// skipped, so repeated syncs keep existing rows and add no duplicates.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("1", "系统管理员");
		map.put("2", "安全管理员");
		map.put("3", "审计管理员");
		map.put("4", "超级管理员");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			String ssid = BAIMClient.getInstance().getLoginInfo().getSSID();

			if (BADataHelper.getUserByID(context, key) == null) {
				// 数据库中并不存在该用户，可以往用户里面加上该用户
				BAUser user = new BAUser();
				user.setID(key);
				user.setName(value);
				user.setSsid(ssid);
				BADataHelper.insertUserInfo(context, user);
			}
		}
	}

	@Override
	public void onGetChildren(BAResponseGOM responseGOM) {
		serviceListener.onGetChildren(responseGOM);
	}

	@Override
	public void onGetOrgByID(BAResponseGOI responseGOI) {
		serviceListener.onGetOrgByID(responseGOI);
	}

	@Override
	public void onGetAllOrgUsers(BAResponseNTE_GOUI responseGOUI) {
		String ssid = BAIMClient.getInstance().getLoginInfo().getSSID();
		String userID = BAIMClient.getInstance().getLoginInfo().getUserID();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ArrayList<ContentValues> values = new ArrayList<ContentValues>();
		List<BAUser> users = responseGOUI.getUserList();
		boolean isHave = false;
		// isHave records whether the current user appears in the list; each user gets the login
		// SSID before its row is built.
		for (BAUser user : users) {
			if (user.getID().equals(BAIM.getInstance().getLoginInfo().getUserID())) {
				isHave = true;
			}
			user.setSsid(ssid);
			ContentValues value = new ContentValues();
			value.put("SEX", user.getSex());
			value.put("PIC", user.getPic());
			value.put("JOB", user.getJob());
			value.put("DEP", user.getDepartment());
			value.put("NAME", user.getName());
			value.put("NOTE", user.getNote());
			value.put("EMAIL", user.getEmail());
			value.put("LOGIN", user.getLogin());
			value.put("STATUS", user.getStatus());
			value.put("NAMESP", user.getNameSP());
			value.put("MOBILE", user.getMobile());
			value.put("OPHONE", user.getOPhone());
			value.put("SAASID", user.getSsid());
			value.put("BIRTHDAY", user.getBirthday());
			value.put("NAMEALLSP", user.getNameAllSP());
			value.put("JOBNUMBER", user.getJobNum());
			value.put("ROOMNUMBER", user.getRoomNum());
			value.put("SHORTNUMBER", user.getShortNum());
			value.put("USERSTATUS", user.getUserStatus());
			value.put("LEVEL", user.getLevel());
			// The user ID becomes the row's _id.
			value.put("_id", user.getID());
			values.add(value);
		}
		new BADataHelper(context);
		BADataHelper.insertInfo(BAProvider.User.Table_Name, values);
		// 给当前组织架构中没有的自己获取自己的详细信息
		if (!isHave) {
			// Example: if the list holds users A and B but the current user is C, a GUI request
			// for C with all info tags is sent, and its reply is stored by onFetchUserInfos.
			fetchUserInfos(BAIM.getInstance().getLoginInfo().getUserID(), BAUser.TAG_ALL_INFOS);
		}
		try {
			context.getContentResolver().applyBatch(BAProvider.AUTHORITY, ops);
			// The COL_TYPE_USER sync ID advances only if applyBatch does not throw.
			BASyncIDDB.getInstance().updateSyncIDByType(ssid, userID, BASyncIDDB.COL_TYPE_USER, responseGOUI.getSyncId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The listener is called even when applyBatch threw.
		serviceListener.onGetAllOrgUsers(responseGOUI);
	}

	@Override
	public void onFetchUserInfos(BAResponseGUI responseGUI) {
		// Incorrect replies are dropped without calling the listener.
		if (!responseGUI.isCorrect()) {
			return;
		}
		Map<String, String> infos = responseGUI.getInfosMap();
		ContentValues value = new ContentValues();
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String val = entry.getValue();
			// Reply keys map to column names through TAG2DB_MAP; a key with no column, or an empty
			// one, is skipped.
			String field = BAUser.TAG2DB_MAP.get(key);
			if (!TextUtils.isEmpty(field)) {
				value.put(field, val);
			}
		}
		String[] selectionArgs = { responseGUI.getUserID() };
		Cursor cursor = context.getContentResolver().query(BAProvider.User.CONTENT_URI, BAProvider.User.Projection, "_id=?", selectionArgs, null);
		// A null cursor counts as no existing row, which leads to an insert.
		boolean isExist = (cursor != null) && (cursor.getCount() != 0);
		if (cursor != null) {
			cursor.close();
		}
		if (isExist) {
			context.getContentResolver().update(BAProvider.User.CONTENT_URI, value, "_id=?", selectionArgs);
		} else {
			context.getContentResolver().insert(BAProvider.User.CONTENT_URI, value);
		}
		serviceListener.onFetchUserInfos(responseGUI);
	}

	@Override
	public void onGetAppList(BAResponseGetApp body) {
		// Each app parsed from the reply content is inserted one at a time, and the listener is
		// called after all of them.
		List<BAApp> lists = BAResponseGetApp.parseXml(body.getContent());
		for (int i = 0; i < lists.size(); i++) {
			BAApp baApp = lists.get(i);
			BADataHelper.insertApp(context, baApp);
		}
		serviceListener.onGetAppList(body);
	}

	public void reset() {

	}

}
