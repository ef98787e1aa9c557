/*
 * Keeps a local SQLite copy of the organisation's address book in three tables: departments in
 * MOA_OU, users in MOA_User and part-time postings in MOA_PartTimeJober. A full sync (synData)
 * empties all three tables and starts a chain of background tasks. Each result comes back through
 * refresh, keyed by task id, and is written in a transaction before the next task starts:
 * departments first, then part-time postings, then users in pages of 1000. Progress is broadcast
 * as a float. Incremental syncs send the stored last-sync time and apply the returned add, delete
 * and update lists. Query methods turn rows into HashMaps keyed by column name and tagged with
 * "type" set to "user" or "ou"; the shared db field and the paging counters carry state from one
 * callback to the next.
 */
package com.quaralia.mobileoa.action;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quaralia.frame.action.FrmUpdateAction;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.HanzhisToPinYin;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileim.action.IMGroupAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.model.MOAMyAddressBookModel;
import com.quaralia.mobileoa.model.MOAMyAddressGroupModel;
import com.quaralia.mobileoa.model.MOAOUModel;
import com.quaralia.mobileoa.model.MOASecondOUModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.task.MOAAddress_GetAllOUListTask;
import com.quaralia.mobileoa.task.MOAAddress_GetAllSecondTask;
import com.quaralia.mobileoa.task.MOAAddress_GetAllUserListTask;
import com.quaralia.mobileoa.task.MOAMyAddressBookListTask;
import com.quaralia.mobileoa.task.MOAMyAddressGroupListTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.model.WC_OUGuid;
import com.quaralia.wuchang.task.Org_MakeSame_OUTask;
import com.quaralia.wuchang.task.Org_MakeSame_UserTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录
 */
public class MOAContactAction extends MOABaseAction implements BaseTask.BaseTaskCallBack {

	/**
	 * The activity kept by the base class is used to hide loading views and send broadcasts. For
	 * the group and book tasks it also receives the task callbacks instead of this object.
	 */
	public MOAContactAction(MOABaseActivity moaBaseActivity) {
		super(moaBaseActivity);
	}

	// 数据库
	private SQLiteDatabase db;
	/**
	 * Every query method reassigns db from this shared helper before using it. The private set,
	 * update and delete helpers assume refresh has already assigned it.
	 */
	FrmDBOpenHelper dbHelper = FrmDBOpenHelper.getInstance();

	/**
	 * 把map中与MOAUserModel字段同名的值填充到MOAUserModel中
	 * 
	 * @param map
	 * @return
	 */
	public MOAUserModel getUserModelByMap(HashMap<String, Object> map) {
		// Each declared field of MOAUserModel whose name is a map key with a non-null value
		// receives that value's toString(). Keys with no matching field are ignored. An
		// inaccessible field is logged and left unset, and a non-String field type would make
		// field.set throw. For example, {"DisplayName":"Zhang","type":"user"} sets DisplayName and
		// leaves every other field at its default.
		MOAUserModel user = new MOAUserModel();
		Field[] fields = user.getClass().getDeclaredFields();
		for (Field field : fields) {
			if (map.get(field.getName().toString()) != null) {
				String value = map.get(field.getName()).toString();
				try {
					field.set(user, value);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return user;
	}

	// 执行获取我的通讯录分组信息Task的ID
	public static final int GET_MY_GROUP_ADDRESS_TASKID = 12291;

	/**
	 * 获取所有分组信息列表
	 */
	public void getMyAddressGroup() {
		// The callback is the activity cast to BaseTaskCallBack, so the activity must implement
		// that interface, and the result goes to the activity rather than to refresh here. The
		// owner user and the OU come from the stored config.
		MOAMyAddressGroupListTask task = new MOAMyAddressGroupListTask(GET_MY_GROUP_ADDRESS_TASKID,
				(BaseTask.BaseTaskCallBack) activity);

		task.type = "";
		task.BaseOuGuid = FrmDBService
				.getConfigValue("MOA_KEY_OUGuid");
		task.OwnerUserGuid = FrmDBService
				.getConfigValue("MOA_KEY_UserGuid");
		task.start();
	}

	/**
	 * 根据LoginID获取显示名称
	 * 
	 * @param UserLoginId
	 * @return
	 */
	public String getNickNameByLoginId(String UserLoginId) {
		String nickName = "";
		// Returns the DisplayName of the first user whose LoginID matches, or "" when there is no
		// such row.
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select DisplayName from MOA_User where LoginID = ?",
				new String[] { UserLoginId });
		if (cursor.moveToNext()) {
			nickName = cursor.getString(0);
		}
		cursor.close();
		return nickName;
	}

	/**
	 * 执行获取我的通讯录某一组信息Taskd的ID
	 */
	public static final int GET_MY_BOOK_ADDRESS_TASKID = 12292;

	/**
	 * 获取某一分组的人员通讯录信息列表
	 */
	public void getMyAddressBook(String GroupGuid) {
		// Like getMyAddressGroup, the result goes to the activity's callback, and the group is
		// chosen by GroupGuid for the configured owner user and OU.
		MOAMyAddressBookListTask task = new MOAMyAddressBookListTask(GET_MY_BOOK_ADDRESS_TASKID,
				(BaseTask.BaseTaskCallBack) activity);

		task.type = "";
		task.OwnerUserGuid = FrmDBService
				.getConfigValue("MOA_KEY_UserGuid");
		task.GroupGuid = GroupGuid;
		task.BaseOuGuid = FrmDBService
				.getConfigValue("MOA_KEY_OUGuid");
		task.start();
	}

	/**
	 * * 获取我的分组列表api（返回值） {t:”json”,u:[{ Ret:”1”, Msg:””, UserArea:{
	 * GroupList:{ GroupInfo:[{ GroupGuid:”11”, GroupName:”公告公示专用” },{ GroupGuid:”11”,
	 * GroupName:”公告公示专用” },{ GroupGuid:”11”, GroupName:”公告公示专用” }]
	 * 
	 * }] }}
	 * 
	 * @param json
	 * @return
	 */
	public ArrayList<MOAMyAddressGroupModel> getGroupListByJson(JsonObject json) {
		// UserArea must be present, because it is read outside the try block. Any failure while
		// building the list is printed and an empty list is returned.
		ArrayList<MOAMyAddressGroupModel> groupList = new ArrayList<MOAMyAddressGroupModel>();

		JsonObject userarea_obj = json.get("UserArea").getAsJsonObject();

		try {
			// GroupList is parsed only when it is a JSON array. A single object or a missing key
			// leaves the list empty.
			if (userarea_obj.get("GroupList") instanceof JsonArray) {
				groupList = JsonUtil.DocumentJson(
						userarea_obj.getAsJsonArray("GroupList"),
						MOAMyAddressGroupModel.class, "GroupInfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupList;
	}

	/**
	 * 根据LoginID获取UserGuid
	 * 
	 * @param UserLoginId
	 * @return
	 */
	public String getUserGuidByLoginId(String UserLoginId) {
		String UserGuid = "";
		// Returns the UserGuid column of the first matching user, or "" when the LoginID is not
		// found.
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from MOA_User where LoginID = ?",
				new String[] { UserLoginId });
		if (cursor.moveToNext()) {
			UserGuid = cursor.getString(cursor.getColumnIndex("UserGuid"));
		}
		cursor.close();
		return UserGuid;
	}

	/**
	 * 获取我的通讯录api：
	 * 
	 * {t:”json”,u:[{ Ret:”1”, Msg:””, UserArea:{ UserList:{ UserInfo:[{
	 * ObjectGuid:”11”, ObjectType:”11”, ObjectName:”公告公示专用” },{ ObjectGuid:”11”,
	 * ObjectType:”11”, ObjectName:”公告公示专用” },{ ObjectGuid:”11”, ObjectType:”11”,
	 * ObjectName:”公告公示专用” }]
	 * 
	 * }] }}
	 * 
	 * @return
	 */
	public ArrayList<MOAMyAddressBookModel> getBookListByJson(JsonObject json) {
		// There is no type check on UserList here. Any exception thrown while reading it or
		// building the models gives an empty list instead.
		ArrayList<MOAMyAddressBookModel> bookList = new ArrayList<MOAMyAddressBookModel>();
		JsonObject userarea_obj = json.get("UserArea").getAsJsonObject();

		try {
			bookList = JsonUtil.DocumentJson(
					userarea_obj.getAsJsonArray("UserList"),
					MOAMyAddressBookModel.class, "UserInfo");

		} catch (Exception e) {
			bookList = new ArrayList<MOAMyAddressBookModel>();
		}
		return bookList;
	}

	/**
	 * 把MOAMyAddressGroupModel跟 MOAMyAddressBookModel 合并到hashmap中
	 * 
	 * @param list
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getMyAddressBookList(
			ArrayList list) {
		// Turns groups and contacts into maps that use the same keys as the department and user
		// maps built by getAllUserByOuGuid. A group's GroupGuid goes under OUGuid, and a contact's
		// ObjectGuid goes under UserGuid. Any element that is not a group is cast to
		// MOAMyAddressBookModel, so other element types throw ClassCastException.
		ArrayList<HashMap<String, Object>> lst = new ArrayList<HashMap<String, Object>>();
		for (Object obj : list) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			if (obj instanceof MOAMyAddressGroupModel) {
				MOAMyAddressGroupModel group = (MOAMyAddressGroupModel) obj;
				map.put("type", "ou");
				map.put("OUName", group.GroupName);
				// OUGuid存放的GroupGuid
				map.put("OUGuid", group.GroupGuid);
			} else {
				MOAMyAddressBookModel book = (MOAMyAddressBookModel) obj;
				map.put("type", "user");
				map.put("OUName", "");
				// 原来的职务这里置空
				map.put("Title", "");
				map.put("DisplayName", book.ObjectName);
				// userGuid, 存放的book的ObjectGuid
				map.put("UserGuid", book.ObjectGuid);
			}
			lst.add(map);
		}
		return lst;
	}

	/**
	 * 根据OUGuid获取所有用户（含兼职人员）及下级部门，不过滤领导
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getAllUserByOuGuid_(String OUGuid) {
		// 用户列表
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Same steps as getAllUserByOuGuid, but without the showLeader check, so leaders are
		// always included.
		db = dbHelper.getWritableDatabase();

		Cursor cursor = db.rawQuery("select * from MOA_User where OUGuid = ?",
				new String[] { OUGuid });
		String[] colName = cursor.getColumnNames();

		// 正式人员
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", "user");
			for (String str : colName) {
				map.put(str, cursor.getString(cursor.getColumnIndex(str)));
			}
			// The OUGuid key is always present because the query filtered on that column. Each
			// user row costs one extra query to look up its department name.
			map.put("OUName", getOuNameByOuGuid(map.get("OUGuid").toString()));
			list.add(map);
		}

		cursor.close();

		Cursor cursor1 = db.rawQuery(
				"select * from MOA_PartTimeJober where OUGuid = ?",
				new String[] { OUGuid });
		// The posting UserGuids are collected and the cursor is closed before the per-user
		// lookups, which open their own cursors on the same db.
		ArrayList<String> userGuidLst = new ArrayList<String>();
		while (cursor1.moveToNext()) {
			userGuidLst
					.add(cursor1.getString(cursor1.getColumnIndex("UserGuid")));
		}
		cursor1.close();

		for (String userGuid : userGuidLst) {
			// If the posted user has no MOA_User row, this map is empty, so the list entry holds
			// only OUName and OrderNumber and has no "type".
			HashMap<String, Object> map = getUserDetailByGuid(userGuid);
			map.put("OUName", getOuNameByOuGuid(OUGuid));
			// The user's own OrderNumber is replaced by the posting's order within this OU, so
			// part-time staff sort by their rank here.
			map.put("OrderNumber", getOrderNumberByUserGuid(userGuid, OUGuid));
			list.add(map);
		}

		for (int i = 0; i < list.size(); i++) {
			System.out.println(list.get(i));
		}
		sort((List) list);

		ArrayList<HashMap<String, Object>> list_ou = new ArrayList<HashMap<String, Object>>();

		// 部门列表
		Cursor cursor_ou = db.rawQuery(
				"select * from MOA_OU where ParentOUGuid= ?",
				new String[] { OUGuid });
		String[] colName_ou = cursor_ou.getColumnNames();

		while (cursor_ou.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", "ou");
			for (String str : colName_ou) {
				map.put(str, cursor_ou.getString(cursor_ou.getColumnIndex(str)));
			}
			list_ou.add(map);
		}
		cursor_ou.close();

		sort_ou((List) list_ou);

		// Departments are sorted separately and appended after all users, so every user entry
		// comes before every sub-department entry.
		list.addAll(list_ou);

		return list;
	}

	/**
	 * 根据OUGuid获取所有用户（含兼职人员）及下级部门
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getAllUserByOuGuid(String OUGuid) {
		// 用户列表
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Builds the entries shown for one department: its direct users plus users posted there
		// part-time, sorted by OrderNumber descending, followed by its child departments sorted by
		// OrderNum descending.
		db = dbHelper.getWritableDatabase();

		Cursor cursor = db.rawQuery("select * from MOA_User where OUGuid = ?",
				new String[] { OUGuid });
		String[] colName = cursor.getColumnNames();

		// 正式人员
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", "user");
			for (String str : colName) {
				map.put(str, cursor.getString(cursor.getColumnIndex(str)));
			}
			map.put("OUName", getOuNameByOuGuid(map.get("OUGuid").toString()));
			// When the config value showLeader is "0", users whose PostalCode column is "1" are
			// skipped. setUserList stores the IsLeader flag in that column.
			if ("0".equals(FrmDBService.getConfigValue("showLeader"))&&"1".equals(map.get("PostalCode"))) {
				continue;
			}
			list.add(map);
		}

		cursor.close();

		Cursor cursor1 = db.rawQuery(
				"select * from MOA_PartTimeJober where OUGuid = ?",
				new String[] { OUGuid });
		ArrayList<String> userGuidLst = new ArrayList<String>();
		while (cursor1.moveToNext()) {
			userGuidLst
					.add(cursor1.getString(cursor1.getColumnIndex("UserGuid")));
		}
		cursor1.close();

		for (String userGuid : userGuidLst) {
			HashMap<String, Object> map = getUserDetailByGuid(userGuid);
			map.put("OUName", getOuNameByOuGuid(OUGuid));
			map.put("OrderNumber", getOrderNumberByUserGuid(userGuid, OUGuid));
			// Part-time entries get the same check; the map from getUserDetailByGuid carries the
			// user's PostalCode column.
			if ("0".equals(FrmDBService.getConfigValue("showLeader"))&&"1".equals(map.get("PostalCode"))) {
				continue;
			}
			list.add(map);
		}

		for (int i = 0; i < list.size(); i++) {
			System.out.println(list.get(i));
		}
		sort((List) list);

		ArrayList<HashMap<String, Object>> list_ou = new ArrayList<HashMap<String, Object>>();

		// 部门列表
		Cursor cursor_ou = db.rawQuery(
				"select * from MOA_OU where ParentOUGuid= ?",
				new String[] { OUGuid });
		String[] colName_ou = cursor_ou.getColumnNames();

		while (cursor_ou.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", "ou");
			for (String str : colName_ou) {
				map.put(str, cursor_ou.getString(cursor_ou.getColumnIndex(str)));
			}
			list_ou.add(map);
		}
		cursor_ou.close();

		sort_ou((List) list_ou);

		list.addAll(list_ou);

		return list;
	}

	/**
	 * Sorts in descending order by the parsed OrderNumber. A missing or non-numeric value counts
	 * as 0. For example, "5", "12" and a null sort as 12, 5, then the null entry. Collections.sort
	 * is stable, so equal keys keep their query order.
	 */
	private static void sort(List<Map<String, Integer>> data) {
		Collections.sort(data, new Comparator<Map>() {
			@Override
			public int compare(Map o1, Map o2) {
				Integer order1 = 0;
				try {
					order1 = Integer.parseInt(o1.get("OrderNumber").toString());
				} catch (Exception e) {
					order1 = 0;
				}
				Integer order2 = 0;
				try {
					order2 = Integer.parseInt(o2.get("OrderNumber").toString());
				} catch (Exception e) {
					order2 = 0;
				}
				return order2.compareTo(order1);
			}
		});
	}

	/**
	 * Same descending order as sort, but keyed on the department column OrderNum.
	 */
	private static void sort_ou(List<Map<String, Integer>> data) {
		Collections.sort(data, new Comparator<Map>() {
			@Override
			public int compare(Map o1, Map o2) {
				Integer order1 = 0;
				try {
					order1 = Integer.parseInt(o1.get("OrderNum").toString());
				} catch (Exception e) {
					order1 = 0;
				}
				Integer order2 = 0;
				try {
					order2 = Integer.parseInt(o2.get("OrderNum").toString());
				} catch (Exception e) {
					order2 = 0;
				}
				return order2.compareTo(order1);
			}
		});
	}

	/**
	 * SQLite matches column names case-insensitively, so OuGuid matches the OUGuid column. If
	 * several rows match, the last one wins. Returns "" when the user has no posting in that OU.
	 */
	public String getOrderNumberByUserGuid(String userGuid, String ouGuid) {
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select * from MOA_PartTimeJober where UserGuid = ? and OuGuid=?",
						new String[] { userGuid, ouGuid });
		String OrderNumber = "";
		while (cursor.moveToNext()) {
			// This reads the sixth column by position, so it depends on the column order of the
			// MOA_PartTimeJober table.
			OrderNumber = cursor.getString(5);// 第六列
		}
		cursor.close();
		return OrderNumber;
	}

	/**
	 * 根据SequenceId获取用户详细信息
	 * 
	 * @param SequenceId
	 * @return
	 */
	public HashMap<String, Object> getUserDetailBySequenceid(String SequenceId) {
		// Takes only the first matching row. Returns an empty map when nothing matches, and OUName
		// is always blank.
		this.db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from MOA_User where SequenceId = ?",
				new String[] { SequenceId });
		String[] colName = cursor.getColumnNames();

		HashMap<String, Object> map = new HashMap<String, Object>();
		if (cursor.moveToNext()) {
			map.put("type", "user");
			for (String str : colName) {
				map.put(str, cursor.getString(cursor.getColumnIndex(str)));
			}
			map.put("OUName", "");
		}
		cursor.close();
		return map;
	}

	/**
	 * 根据UserGuid获取用户详细信息
	 * 
	 * @param UserGuid
	 * @return
	 */
	public HashMap<String, Object> getUserDetailByGuid(String UserGuid) {
		// The while loop means the last row wins if several share the UserGuid. When none match
		// the map is empty, with no "type" key.
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from MOA_User where UserGuid = ?",
				new String[] { UserGuid });
		String[] colName = cursor.getColumnNames();

		HashMap<String, Object> map = new HashMap<String, Object>();
		while (cursor.moveToNext()) {
			map.put("type", "user");
			for (String str : colName) {
				map.put(str, cursor.getString(cursor.getColumnIndex(str)));
			}
			map.put("OUName", "");
		}
		cursor.close();
		return map;
	}

	/**
	 * 根据部门OUGuid得到上级部门的OUGuid
	 * 
	 * @param OUGuid
	 * @return
	 */
	public String getUserParentOUGuidByGuid(String OUGuid) {
		// Returns "" when the OU is unknown. If several rows match, the last one read decides the
		// result.
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from MOA_OU where OUGuid = ?",
				new String[] { OUGuid });
		String ParentOUGuid = "";
		while (cursor.moveToNext()) {
			// Reads the third column of MOA_OU by position, so the result depends on that table's
			// column order.
			ParentOUGuid = cursor.getString(2);
		}
		cursor.close();
		return ParentOUGuid;
	}

	/**
	 * 根据OUGuid获得OUName
	 * 
	 * @param OUGuid
	 * @return
	 */
	public String getOuNameByOuGuid(String OUGuid) {
		// Returns "" for an unknown OUGuid. The same method fills OUName in every user list above.
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select OUName from MOA_OU where OUGuid= ?",
				new String[] { OUGuid });
		String ouName = "";
		while (cursor.moveToNext()) {
			ouName = cursor.getString(0);
		}
		cursor.close();
		return ouName;
	}

	/**
	 * 查询所有用户
	 * 
	 * @return
	 */
	public ArrayList getAllUser() {
		// Every user row becomes a map with "type" set to "user" and OUName filled in. The
		// showLeader check runs after the map is built, so skipped leaders still cost their
		// department lookup.
		ArrayList list = new ArrayList<HashMap<String, Object>>();
		db = dbHelper.getWritableDatabase();

		Cursor cursor = db.rawQuery("select * from MOA_User", null);
		String[] colName = cursor.getColumnNames();
		while (cursor.moveToNext()) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", "user");
			for (String str : colName) {
				map.put(str, cursor.getString(cursor.getColumnIndex(str)));
			}
			map.put("OUName", getOuNameByOuGuid(map.get("OUGuid").toString()));
			// 配置为不显示领导时，跳过领导
			if ("0".equals(FrmDBService.getConfigValue("showLeader"))&&"1".equals(map.get("PostalCode"))) {
				continue;
			}
			list.add(map);
		}
		cursor.close();
		return list;
	}

	/**
	 * 查询所有符合关键字的
	 * 
	 * @param keyword
	 * @return
	 */
	public ArrayList getUserByKeyWord(String keyword) {
		// The keyword is wrapped in % for a substring match across five columns. For example,
		// "138" matches any Mobile containing 138, and NamePYShou lets the initials of a display
		// name match. A % or _ typed in the keyword acts as a LIKE wildcard.
		ArrayList list = new ArrayList<HashMap<String, Object>>();
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select * from MOA_User where DisplayName like ? or NamePYShou like ? or Mobile like ? or TelephoneOffice like ? or ShortMobile like ?",
						new String[] { "%" + keyword + "%",
								"%" + keyword + "%", "%" + keyword + "%",
								"%" + keyword + "%", "%" + keyword + "%" });
		String[] colName = cursor.getColumnNames();
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", "user");
			for (String str : colName) {
				map.put(str, cursor.getString(cursor.getColumnIndex(str)));
			}
			map.put("OUName", getOuNameByOuGuid(map.get("OUGuid").toString()));
			if ("0".equals(FrmDBService.getConfigValue("showLeader"))&&"1".equals(map.get("PostalCode"))) {
				continue;
			}
			list.add(map);
		}
		cursor.close();
		return list;
	}

	/**
	 * 同步所有人员数据
	 */
	public void synData() {
		// The tables are emptied before any data arrives, so they stay empty until the task chain
		// fills them. If a task fails they remain empty.
		db = dbHelper.getWritableDatabase();

		db.delete("MOA_OU", null, null);

		db.delete("MOA_User", null, null);

		db.delete("MOA_PartTimeJober", null, null);

		// Resets the paging counters so the user fetch starts at page 1 and the progress starts
		// from 0.
		currentIndex = 1;
		synCount = 0;
		allUserCount = 0;
		getAllOUList();

		// 获取IM所有公共群列表与群成员（如果关闭IM则不会执行）
		if (MOABaseInfo.isWxxEnable() == 1) {
			// IM public groups are fetched only when isWxxEnable returns 1.
			IMGroupAction.getAllGroupsList(activity);
		}
	}

	/**
	 * 通讯录表有数据且版本未变更时返回true，否则返回false即需要重新同步
	 */
	public boolean hasSynData() {

		// Returns true only if MOA_User has at least one row and the stored MOAConfigKeys_Isrefish
		// equals the current app version. On a version change the new version is stored at once,
		// so later calls depend only on whether rows exist.
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from MOA_User", null);
		boolean isData = cursor.moveToNext();
		cursor.close();

		// 升级版本时，重新同步
		if (!FrmDBService.getConfigValue("MOAConfigKeys_Isrefish")
				.equals(FrmUpdateAction.getAppVersion())) {
			isData = false;
			FrmDBService.setConfigValue("MOAConfigKeys_Isrefish",
					FrmUpdateAction.getAppVersion());
		}

		return isData;
	}

	/**
	 * A page that returns exactly this many users triggers a request for the next page; any
	 * shorter page ends the paging.
	 */
	private static final int PageSize = 1000;
	/**
	 * The page number starts at 1 and is sent to the task as a string.
	 */
	private int currentIndex = 1;
	/**
	 * Running total of user rows received across pages, used as the numerator of synPercent.
	 */
	private long synCount;
	/**
	 * Taken from the first page's UserCount and used as the denominator of the progress ratio.
	 */
	private long allUserCount;
	private float synPercent;
	public static final int GET_ALL_OU_LIST_TASKID = 12289;
	public static final int GET_ALL_USER_LIST_TASKID = 12290;
	// 同步进度Action
	public static final String BroadCast_SynPercent_Action = "BroadCast_SynPercent_Action";
	// 同步耗时统计
	long startTime;
	/**
	 * Used only for the timing logs. Each fetch method resets startTime, and each write helper
	 * sets endTime.
	 */
	long endTime;
	/**
	 * Config key holding the last sync time, formatted yyyy-MM-dd HH:mm:ss. The incremental tasks
	 * send it as LastTime.
	 */
	public static final String Key_Syn_Time = "Key_Syn_Time";
	/**
	 * Each task id routes its result to its own branch in refresh. The two part-time ids share a
	 * task class but have different follow-up steps.
	 */
	public static final int GET_ALL_Second_OU_LIST_TASKID = 12294;
	public static final int GET_Org_MakeSame_OU_TASKID = 12295;
	public static final int GET_Org_MakeSame_User_TASKID = 12296;
	public static final int GET_ALL_Second_OU_LIST_TASKID_Org = 12297;


	/**
	 * 同步组织的ou
	 */
	private void getAllOUList() {
		// Starts the full-sync chain. Because this object is the callback, the result arrives in
		// refresh under GET_ALL_OU_LIST_TASKID.
		startTime = System.currentTimeMillis();
		MOAAddress_GetAllOUListTask task = new MOAAddress_GetAllOUListTask(
				GET_ALL_OU_LIST_TASKID, this);
		task.start();
	}

	/**
	 * Requires db to be assigned already. Null model fields become "", so no OU column is stored
	 * as null. All rows go in one transaction.
	 */
	private void setOuList(ArrayList<MOAOUModel> ouList) {
		db.beginTransaction();
		for (MOAOUModel model : ouList) {
			ContentValues values = new ContentValues();
			values.put("OUGuid", model.OUGuid != null ? model.OUGuid : "");
			values.put("OUName", model.OUName != null ? model.OUName : "");
			values.put("ParentOUGuid",
					model.ParentOUGuid != null ? model.ParentOUGuid : "");
			values.put("HasChildOu",
					model.HasChildOu != null ? model.HasChildOu : "");
			values.put("HasChildUser",
					model.HasChildUser != null ? model.HasChildUser : "");
			values.put("OrderNum", model.OrderNum != null ? model.OrderNum : "");
			values.put("NamePYShou",
					model.NamePYShou != null ? model.NamePYShou : "");
			values.put("Mark", model.Mark != null ? model.Mark : "");
			db.insert("MOA_OU", null, values);
		}
		// Marking the transaction successful before endTransaction is what commits it; without
		// this call every insert would be rolled back.
		db.setTransactionSuccessful();
		db.endTransaction();
		endTime = System.currentTimeMillis();
		// The elapsed time uses integer division, so 1999 ms is logged as 1 s.
		Log.i("tracy", "synOuList用时time=" + (endTime - startTime) / 1000 + "s");
	}
	/**
	 * 同步兼职人员
	 */
	private void getSecondOuList() {
		startTime = System.currentTimeMillis();
		// The part-time result comes back under GET_ALL_Second_OU_LIST_TASKID, and refresh then
		// starts the user paging.
		MOAAddress_GetAllSecondTask task = new MOAAddress_GetAllSecondTask(GET_ALL_Second_OU_LIST_TASKID, this);
		task.start();
	}
	/**
	 * Unlike setOuList, null model fields are stored as SQL NULL here. All rows are written in one
	 * transaction.
	 */
	private void setSecondOuList(ArrayList<MOASecondOUModel> ouList) {
		db.beginTransaction();
		for (MOASecondOUModel model : ouList) {
			ContentValues values = new ContentValues();
			values.put("OUGuid", model.OUGuid);
			values.put("OrderNumber", model.OrderNumber);
			values.put("Tel", model.Tel);
			values.put("Title", model.Title);
			values.put("UserGuid", model.UserGuid);
			values.put("User_OrderNumber", model.User_OrderNumber);
			db.insert("MOA_PartTimeJober", null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		endTime = System.currentTimeMillis();
		Log.i("tracy", "synSecondOuList用时time=" + (endTime - startTime) / 1000 + "s");
	}

	/**
	 * 同步组织的人员列表
	 */
	private void getAllUserList() {
		startTime = System.currentTimeMillis();
		MOAAddress_GetAllUserListTask task = new MOAAddress_GetAllUserListTask(GET_ALL_USER_LIST_TASKID, this);

		// Sends the current 1-based page and the fixed page size; refresh advances currentIndex
		// after a full page.
		task.CurrentPageIndex = String.valueOf(currentIndex);
		task.PageSize = PageSize;
		task.start();
	}

	/**
	 * @param userList
	 */
	private void setUserList(ArrayList<MOAUserModel> userList) {
		// Users whose LoginID is exactly "admin" (case-sensitive) are not stored. All other rows
		// are inserted in one transaction.
		db.beginTransaction();
		for (MOAUserModel model : userList) {
			// 排除admin账号
			if (!model.LoginID.equals("admin")) {

				ContentValues values = new ContentValues();
				values.put("UserGuid", model.UserGuid);
				values.put("LoginID", model.LoginID);
				values.put("DisplayName", model.DisplayName);
				values.put("OUGuid", model.OUGuid);
				values.put("OrderNumber", model.OrderNumber);
				values.put("Title", model.Title);
				values.put("TelephoneOffice", model.TelephoneOffice);
				values.put("TelephoneHome", model.TelephoneHome);
				values.put("Mobile", model.Mobile);
				values.put("Email", model.Email);
				values.put("Sex", model.Sex);
				values.put("Fax", model.Fax);
				values.put("PostalAddress", model.PostalAddress);
				values.put("PostalCode", model.IsLeader);// 是否是领导
				values.put("PhotoUrl", model.PhotoUrl);
				values.put("Description", model.Description);
				values.put("ShortMobile", model.ShortMobile);
				values.put("QQNumber", model.QQNumber);
				values.put("NTXExtNumber", model.NTXExtNumber);
				// The initials are derived from DisplayName on the device and written back onto
				// the model. getUserByKeyWord searches the NamePYShou column.
				try {
					model.NamePYShou = HanzhisToPinYin
							.cn2FirstSpell(model.DisplayName);
				} catch (Exception e) {
					model.NamePYShou = "";// 处理特殊字符出现的异常
				}
				values.put("NamePYShou", model.NamePYShou);
				values.put("SequenceId", model.SequenceId);
				values.put("Mark", model.Mark);
				db.insert("MOA_User", null, values);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		endTime = System.currentTimeMillis();
		Log.i("tracy", "synUserList用时time=" + (endTime - startTime) / 1000 + "s");
	}

	/**
	 * @param ouList
	 */
	private void deleteOuList(ArrayList<MOAOUModel> ouList) {
		// String.valueOf turns a null OUGuid into the text "null", which then matches only rows
		// holding that text.
		db.beginTransaction();
		for (MOAOUModel model : ouList) {
			String[] keys = { String.valueOf(model.OUGuid) };
			db.delete("MOA_OU", "OUGuid=?", keys);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * @param ouList
	 */
	private void updateOuList(ArrayList<MOAOUModel> ouList) {
		// Changes every non-key column of the rows matching each OUGuid. An OU with no local row
		// is not inserted.
		db.beginTransaction();
		for (MOAOUModel model : ouList) {
			ContentValues values = new ContentValues();
			values.put("OUName", model.OUName);
			values.put("ParentOUGuid", model.ParentOUGuid);
			values.put("HasChildOu", model.HasChildOu);
			values.put("HasChildUser", model.HasChildUser);
			values.put("OrderNum", model.OrderNum);
			values.put("NamePYShou", model.NamePYShou);
			values.put("Mark", model.Mark);

			String[] keys = { String.valueOf(model.OUGuid) };
			db.update("MOA_OU", values, "OUGuid=?", keys);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * @param userList
	 */
	private void deleteUserList(ArrayList<MOAUserModel> userList) {
		// Deletes by UserGuid; a null UserGuid becomes the text "null", the same as in
		// deleteOuList.
		db.beginTransaction();
		for (MOAUserModel model : userList) {
			String[] keys = { String.valueOf(model.UserGuid) };
			db.delete("MOA_User", "UserGuid=?", keys);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * @param userList
	 */
	private void updateUserList(ArrayList<MOAUserModel> userList) {
		// Updates the matching row by UserGuid and recomputes the initials the same way as
		// setUserList. A user with no local row is not inserted.
		db.beginTransaction();
		for (MOAUserModel model : userList) {
			ContentValues values = new ContentValues();
			values.put("LoginID", model.LoginID);
			values.put("DisplayName", model.DisplayName);
			values.put("OUGuid", model.OUGuid);
			values.put("OrderNumber", model.OrderNumber);
			values.put("Title", model.Title);
			values.put("TelephoneOffice", model.TelephoneOffice);
			values.put("TelephoneHome", model.TelephoneHome);
			values.put("Mobile", model.Mobile);
			values.put("Email", model.Email);
			values.put("Sex", model.Sex);
			values.put("Fax", model.Fax);
			values.put("PostalAddress", model.PostalAddress);
			values.put("PostalCode", model.IsLeader);// 是否是领导
			values.put("PhotoUrl", model.PhotoUrl);
			values.put("Description", model.Description);
			values.put("ShortMobile", model.ShortMobile);
			values.put("QQNumber", model.QQNumber);
			values.put("NTXExtNumber", model.NTXExtNumber);
			try {
				model.NamePYShou = HanzhisToPinYin
						.cn2FirstSpell(model.DisplayName);
			} catch (Exception e) {
				model.NamePYShou = "";// 处理特殊字符出现的异常
			}
			values.put("NamePYShou", model.NamePYShou);
			values.put("SequenceId", model.SequenceId);
			values.put("Mark", model.Mark);

			String[] keys = { String.valueOf(model.UserGuid) };
			db.update("MOA_User", values, "UserGuid=?", keys);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(int id, Object object) {
		activity.hideLoading();
		activity.hideProgress();
		if (id == GET_ALL_OU_LIST_TASKID) {
			// When checkReturn rejects the response, the chain stops and a -1 progress broadcast
			// is sent.
			if (MOACommonAction.checkReturn(object, true, activity)) {
				JsonObject obj = (JsonObject) object;
				JsonArray array = obj.get("UserArea").getAsJsonObject()
						.get("OuList").getAsJsonArray();

				ArrayList<MOAOUModel> ouList = JsonUtil.DocumentJson(array,
						MOAOUModel.class, "OuInfo");

				// The write helpers use the db field, so it is assigned here before the OU rows
				// are stored. The part-time fetch starts only after they are committed.
				db = dbHelper.getWritableDatabase();
				setOuList(ouList);
				//兼职人员
				getSecondOuList();
			} else {
				sendFailBroadcast();
			}
		}else if(id == GET_ALL_Second_OU_LIST_TASKID){
			if (MOACommonAction.checkReturn(object, true, activity)) {
				ArrayList<MOASecondOUModel> secondOuList  = (ArrayList<MOASecondOUModel>) MOACommonAction
						.getListDataFromJson(object, MOASecondOUModel.class);
				Log.i("tracy", "secondOuList.size=" + secondOuList.size());
				db = dbHelper.getWritableDatabase();

				setSecondOuList(secondOuList);
				getAllUserList();
			} else {
				sendFailBroadcast();
			}
		}
		// This is a separate if rather than an else-if. Since task ids differ, only one branch
		// still runs per call.
		if (id == GET_ALL_USER_LIST_TASKID) {
			if (MOACommonAction.checkReturn(object, true, activity)) {
				JsonObject obj = (JsonObject) object;
				JsonArray array = obj.get("UserArea").getAsJsonObject()
						.get("UserList").getAsJsonArray();
				String UserCount = obj.get("UserArea").getAsJsonObject()
						.get("UserCount").getAsString();
				// Only the first page's UserCount is kept. A blank or missing value leaves the
				// total at 0.
				if (allUserCount == 0 && UserCount != null
						&& !"".equals(UserCount)) {
					allUserCount = Long.parseLong(UserCount);
				}

				ArrayList<MOAUserModel> userList = JsonUtil.DocumentJson(array,
						MOAUserModel.class, "UserInfo");

				db = dbHelper.getWritableDatabase();
				setUserList(userList);

				// With 2350 users the pages hold 1000, 1000 and 350. The third page is short, so
				// it ends the paging and starts the MQTT service.
				if (userList.size() == PageSize) {
					currentIndex++;
					getAllUserList();
				} else {
					FrmMqttService.startMqttService(activity);
				}
				synCount = synCount + userList.size();
				// 最后一次处理
				if (userList.size() < PageSize) {
					synPercent = 1;
				} else {
					// After the first of those pages, 1000 / 2350f ≈ 0.4255. The last page always
					// reports 1.
					synPercent = synCount / (allUserCount * 1f);
				}
				Log.i("tracy", "同步进度＝" + synPercent);

				// The sync time is saved after each page, so an interrupted full sync still leaves
				// the time of its last stored page.
				FrmDBService
						.setConfigValue(
								Key_Syn_Time,
								DateUtil.convertDate(new Date(),
										"yyyy-MM-dd HH:mm:ss"));

				// 发送广播
				Intent intent = new Intent();
				// Receivers read a float Percent: 0 to 1 for progress, or -1 from
				// sendFailBroadcast.
				intent.setAction(BroadCast_SynPercent_Action);
				intent.putExtra("Percent", synPercent);
				activity.sendBroadcast(intent);
			} else {
				sendFailBroadcast();
			}

		}

		// No checkReturn is done here, and nothing is broadcast. Any exception silently drops the
		// rest of the handling, but changes already committed by earlier helper calls stay. This
		// branch does not update Key_Syn_Time.
		if (id == GET_Org_MakeSame_OU_TASKID) {
			db = dbHelper.getWritableDatabase();

			try {
				JsonObject obj = (JsonObject) object;
				JsonArray array = obj.get("UserArea").getAsJsonObject()
						.get("add").getAsJsonArray();
				String jsonarry = array.toString();
				ArrayList<WC_OUGuid> js_add = jsonToArrayList(jsonarry,
						WC_OUGuid.class);

				// Order within this branch: adds are inserted, then deletes removed, then updates
				// applied.
				setOuList(SetOUModel(js_add));

				JsonArray array_delete = obj.get("UserArea").getAsJsonObject()
						.get("delete").getAsJsonArray();
				String jsonarry_delete = array_delete.toString();
				ArrayList<WC_OUGuid> js_delete = jsonToArrayList(
						jsonarry_delete, WC_OUGuid.class);

				deleteOuList(SetOUModel(js_delete));

				JsonArray array_update = obj.get("UserArea").getAsJsonObject()
						.get("update").getAsJsonArray();
				String jsonarry_update = array_update.toString();
				ArrayList<WC_OUGuid> js_update = jsonToArrayList(
						jsonarry_update, WC_OUGuid.class);

				// Updates are applied as a delete followed by an insert, so an OU that is missing
				// locally is created too.
				deleteOuList(SetOUModel(js_update));
				setOuList(SetOUModel(js_update));

			} catch (Exception e) {

			}

		} else if (id == GET_Org_MakeSame_User_TASKID) {
			// The sync time is taken before the changes are written and stored only after they
			// have all been applied, so it does not advance when the handling below throws.
			String synTime = DateUtil.convertDate(new Date(),
									"yyyy-MM-dd HH:mm:ss");

			db = dbHelper.getWritableDatabase();

			try {
				JsonObject obj = (JsonObject) object;
				JsonArray array = obj.get("UserArea").getAsJsonObject()
						.get("update").getAsJsonArray();
				String jsonarry = array.toString();
				ArrayList<MOAUserModel> js_update = jsonToArrayList(jsonarry,
						MOAUserModel.class);

				// Updated users are removed and reinserted, then deletions are applied, then
				// additions. setUserList recomputes the initials and skips the admin login.
				deleteUserList(js_update);
				setUserList(js_update);

				JsonArray array_delete = obj.get("UserArea").getAsJsonObject()
						.get("delete").getAsJsonArray();
				String jsonarry_delete = array_delete.toString();
				ArrayList<MOAUserModel> js_delete = jsonToArrayList(
						jsonarry_delete, MOAUserModel.class);

				deleteUserList(js_delete);

				JsonArray array_add = obj.get("UserArea").getAsJsonObject()
						.get("add").getAsJsonArray();
				String jsonarry_add = array_add.toString();
				ArrayList<MOAUserModel> js_add = jsonToArrayList(jsonarry_add,
						MOAUserModel.class);

				setUserList(js_add);
				Log.d("userList", js_update.size() + "");
				FrmDBService.setConfigValue(Key_Syn_Time, synTime);

				// After the user changes, the part-time table is emptied and fully refetched.
				synData_Org();

			} catch (Exception e) {

			}

		}
	
//查询所有兼职人员
		else if(id == GET_ALL_Second_OU_LIST_TASKID_Org){
			// On a rejected response nothing is written and nothing is broadcast, so the part-time
			// table stays empty after synData_Org cleared it.
			if (MOACommonAction.checkReturn(object, true, activity)) {
				ArrayList<MOASecondOUModel> secondOuList  = (ArrayList<MOASecondOUModel>) MOACommonAction
						.getListDataFromJson(object, MOASecondOUModel.class);
				Log.i("tracy", "secondOuList.size=" + secondOuList.size());
				db = dbHelper.getWritableDatabase();

				setSecondOuList(secondOuList);
			} 
		}
	}

	/**
	 * The -1 value lets receivers tell a failed step apart from progress between 0 and 1.
	 */
	private void sendFailBroadcast() {
		// 发送广播
		Intent intent = new Intent();
		intent.setAction(BroadCast_SynPercent_Action);
		intent.putExtra("Percent", -1f);
		activity.sendBroadcast(intent);
	}

	/*
	 * 
	 * 根据时间从WCF获取增量的加减，更新到手机数据库里面去OU
	 */

	public void Org_MakeSame_OU() {
		Org_MakeSame_OUTask task = new Org_MakeSame_OUTask(
				GET_Org_MakeSame_OU_TASKID, this);
		// Until a full sync or an incremental user sync stores Key_Syn_Time, whatever
		// getConfigValue returns for the unset key is sent as LastTime.
		task.LastTime = FrmDBService.getConfigValue(Key_Syn_Time);
		task.start();
	}

	/*
	 * 
	 * 根据时间从WCF获取增量的加减，更新到手机数据库里面去User
	 */

	public void Org_MakeSame_User() {
		Org_MakeSame_UserTask task = new Org_MakeSame_UserTask(
				GET_Org_MakeSame_User_TASKID, this);
		// Its result goes to the GET_Org_MakeSame_User_TASKID branch, which saves the new sync
		// time only after all changes are applied.
		task.LastTime = FrmDBService.getConfigValue(Key_Syn_Time);
		task.start();
	}

	/**
	 * 将从WCF查询出的List<Json> 转化为需要的模型类
	 * 
	 * @param josnStr
	 * @param cls
	 * @return
	 */
	public static <T> ArrayList<T> jsonToArrayList(String josnStr, Class<T> cls) {
		// Parses the text into a list of JSON objects, then binds each one to cls by field name
		// with Gson. "[]" gives an empty list, and every element must be a JSON object.
		Type type = new TypeToken<ArrayList<JsonObject>>() {
		}.getType();
		ArrayList<JsonObject> ja = new Gson().fromJson(josnStr, type);
		ArrayList<T> jb = new ArrayList<T>();
		for (JsonObject jsonobject : ja) {
			T t = new Gson().fromJson(jsonobject, cls);
			jb.add(t);
		}
		return jb;
	}

	/**
	 * 将从WC_OUGuid中封装的MOAOUModel 包含的信息封装到MOAOUModel中
	 * 
	 * @param OUModel
	 * @return
	 */
	public ArrayList<MOAOUModel> SetOUModel(List<WC_OUGuid> OUModel) {
		// Copies WC_OUGuid values into MOAOUModel. OrderNumber becomes OrderNum, and NamePYShou
		// and Mark are set to "", which setOuList stores as empty strings.
		ArrayList<MOAOUModel> OU = new ArrayList<MOAOUModel>();
		for (int i = 0; i < OUModel.size(); i++) {
			MOAOUModel model = new MOAOUModel();
			model.HasChildOu = OUModel.get(i).HasChildOu;
			model.HasChildUser = OUModel.get(i).HasChildUser;
			model.NamePYShou = "";
			model.OrderNum = OUModel.get(i).OrderNumber;
			model.ParentOUGuid = OUModel.get(i).ParentOUGuid;
			model.Mark = "";
			model.OUName = OUModel.get(i).OUName;
			model.OUGuid = OUModel.get(i).OUGuid;
			OU.add(model);

		}
		return OU;

	}

	/*
	 * 
	 * 根据时间从WCF获取增量的加减，更新到手机数据库里面去兼职人员
	 */

	public void synData_Org() {
		// 仅清空兼职人员数据，全量同步兼职人员
		db = dbHelper.getWritableDatabase();
		// Only the part-time table is cleared; departments and users keep their incrementally
		// synced rows.
		db.delete("MOA_PartTimeJober", null, null);
		getSecondOuList_Org();
	}
	//查询所有兼职人员
	private void getSecondOuList_Org() {
		// Uses the same task class as the full sync but a different id, so refresh stores the
		// postings without starting the user paging or reporting progress.
		MOAAddress_GetAllSecondTask task = new MOAAddress_GetAllSecondTask(GET_ALL_Second_OU_LIST_TASKID_Org, this);
		task.start();
	}
}
