/*
 * Runs local keyword searches over users, recent chats, groups, friends, message threads and mass
 * messages, turning each hit into a BASearchInfo whose type field marks the kind of row.
 * Cursor-based searches step from the first row, map each row with a private init helper, and
 * close the cursor before returning. List-based searches match the keyword against a name and the
 * two strings BACn2Spell derives from it. searchMsgAndUser merges three searches into one list
 * with header rows, and searchRecent checks each recent entry again through getSearchDataByTable.
 */
package com.norveno.im.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.data.BASearchInfo;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.databases.BAProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BASearchUtil {

	/**
	 * Joins two column tests inside the selection. The selection in searchUser expands to (NAME
	 * LIKE ?) or (NAMEALLSP LIKE ?) or (NAMESP LIKE ?) or (MOBILE LIKE ?), which has four
	 * placeholders.
	 */
	private static String DATA_LIKE = " LIKE ?) or (";
	public static final int DEFAULT_SEARCH_COUNT = 30;// 默认返回查询条数为30条
	/**
	 * 查询用户（好友、通讯录用户等）
	 *
	 * @param keyWord
	 *            关键词查询
	 * @return 用户列表 List<BASearchInfo>
	 */
	public static List<BASearchInfo> searchUser(Context mContext, String keyWord) {
		List<BASearchInfo> list = new ArrayList<BASearchInfo>();
		String selection = "(NAME" + DATA_LIKE + "NAMEALLSP" + DATA_LIKE + "NAMESP" + DATA_LIKE + "MOBILE" + " LIKE ?)";
		// The keyword is wrapped in % on both sides for a substring match and bound once per
		// placeholder. Any % or _ the user types still acts as a LIKE wildcard.
		String[] selectionArgs = new String[]{"%" + keyWord + "%", "%" + keyWord + "%", "%" + keyWord + "%", "%" + keyWord + "%"};
		Cursor c = mContext.getContentResolver().query(BAProvider.User.CONTENT_URI, BAProvider.User.Projection, selection, selectionArgs,null, null);

		if (c == null) {
			return list;
		}

		int count = c.getCount();
		boolean flag = c.moveToFirst();
		int maxSize = 0;
		while (count > 0 && flag) {
			// Rows are taken in cursor order and the loop stops after DEFAULT_SEARCH_COUNT rows,
			// so a query matching 45 users returns the first 30.
			if (maxSize < DEFAULT_SEARCH_COUNT) {
				BASearchInfo userInfo = initBAUser(c);
				if (userInfo != null) {
					list.add(userInfo);
				}
			} else {
				break;
			}
			
			maxSize++;
			flag = c.moveToNext();
		}
		c.close();
		return list;
	}

	/**
	 * Reads columns by name, so BAProvider.User.Projection must include _id, PIC, NAME, NOTE and
	 * STATUS. Type 0 marks a user row.
	 */
	private static BASearchInfo initBAUser(Cursor c) {
		BASearchInfo item = new BASearchInfo();
		item.setId(c.getString(c.getColumnIndex("_id")));
		item.setItemImgUrl(c.getString(c.getColumnIndex("PIC")));
		item.setItemName(c.getString(c.getColumnIndex("NAME")));
		item.setItemContent(c.getString((c.getColumnIndex("NOTE"))));
		item.setItemStatus(c.getInt(c.getColumnIndex("STATUS")));
		item.setType(0);
		return item;
	}

	private static BASearchInfo initBAUser(BAUser user) {
		BASearchInfo item = new BASearchInfo();
		item.setId(user.getID());
		item.setItemImgUrl(user.getPic());
		item.setItemName(user.getName());
		item.setItemContent(user.getNote());
		item.setItemStatus(user.getStatus());
		item.setType(0);
		return item;
	}

	/**
	 * 检索消息
	 *
	 * @param keyWord 检索关键字
	 * @return 消息列表
	 */
	public static List<BASearchInfo> searchNormalMsg(String keyWord) {
		List<BASearchInfo> nomalList = new ArrayList<BASearchInfo>();
		Cursor nCursor = BADataHelper.searchNormalMsg(keyWord);
		// An empty cursor skips the loop but is still closed below.
		if (nCursor != null && nCursor.getCount() != 0) {
			boolean flag = nCursor.moveToFirst();
			while (flag) {
				BASearchInfo info = new BASearchInfo();
				// Each conversation is filed under the other party's ID: TOID unless TOID is the
				// logged-in user, in which case FROMID. For example, a message from A to me is
				// filed under A.
				if (!BAIM.getInstance().getLoginInfo().getUserID().equals(nCursor.getString(nCursor.getColumnIndex("TOID")))) {
					info.setId(nCursor.getString(nCursor.getColumnIndex("TOID")));
				} else {
					info.setId(nCursor.getString(nCursor.getColumnIndex("FROMID")));
				}
				// _count goes into amount and DATE into time. Type 1 marks a private-message hit.
				info.setAmount(nCursor.getInt(nCursor.getColumnIndex("_count")));
				info.setTime(nCursor.getLong(nCursor.getColumnIndex("DATE")));
				info.setType(1);
				nomalList.add(info);
				flag = nCursor.moveToNext();
			}
		}
		if (nCursor != null) {
			nCursor.close();
		}
		return nomalList;
	}

	/**
	 * 检索群消息
	 *
	 * @param keyWord 检索关键字
	 * @return 消息列表
	 */
	public static List<BASearchInfo> searchGMsgList(String keyWord) {
		List<BASearchInfo> groupList = new ArrayList<BASearchInfo>();
		Cursor gCursor =BADataHelper.searchGMsg(keyWord);
		if (gCursor != null && gCursor.getCount() != 0) {
			boolean flag = gCursor.moveToFirst();
			while (flag) {
				BASearchInfo info = new BASearchInfo();
				info.setAmount(gCursor.getInt(gCursor.getColumnIndex("_count")));
				// Unlike searchNormalMsg, the ID is read directly from GROUPID with no user check.
				// Type 2 marks a group-message hit.
				info.setId(gCursor.getString(gCursor.getColumnIndex("GROUPID")));
				info.setTime(gCursor.getLong(gCursor.getColumnIndex("DATE")));
				info.setType(2);
				groupList.add(info);
				flag = gCursor.moveToNext();
			}
		}
		if (gCursor != null) {
			gCursor.close();
		}

		return groupList;
	}

	/**
	 * 查询最近聊天列表
	 *
	 * @param mContext
	 * @param keyWord
	 * @return 最近聊天列表 List<BASearchInfo>
	 */
	public static List<BASearchInfo> searchRecent(Context mContext, String keyWord) {
		List<BASearchInfo> list = new ArrayList<BASearchInfo>();
		// Fetches every recent entry with no selection. Keyword filtering happens per row in
		// getSearchDataByTable, and rows it cannot match are dropped.
		Cursor c = mContext.getContentResolver().query(BAProvider.Recent.CONTENT_URI, BAProvider.Recent.Projection, null, null, null, null);

		if (c == null) {
			return list;
		}

		int count = c.getCount();
		boolean flag = c.moveToFirst();
		while (count > 0 && flag) {
			BASearchInfo info = initBARecent(c);
			info = getSearchDataByTable(info, keyWord, mContext);
			if (info != null) {
				list.add(info);
			}

			flag = c.moveToNext();
		}
		
		c.close();
		return list;
	}

	private static BASearchInfo initBARecent(Cursor c) {
		BASearchInfo info = new BASearchInfo();
		info.setId(c.getString(c.getColumnIndex("ID")));
		info.setType(c.getInt(c.getColumnIndex("TYPE")));
		info.setTime(c.getLong(c.getColumnIndex("DATE")));
		return info;
	}

	/**
	 * Reruns a search chosen by the entry's type and matches results on ID. Types 2 and 3 use
	 * searchGroup, and type 1 uses BABusinessApi.getUserByKeyWord. Any other type, or no ID match,
	 * gives null. On a match, the result keeps its search data but takes the recent entry's type.
	 */
	private static BASearchInfo getSearchDataByTable(BASearchInfo info, String keyWord, Context mContext) {
		switch (info.getType()) {
		case 2:
			List<BASearchInfo> groupList = searchGroup(mContext, keyWord);
			if (groupList.size() != 0) {
				for (BASearchInfo l : groupList) {
					if (l.getId().equals(info.getId())) {
						l.setType(info.getType());
						return l;
					}
				}
			}
			break;
		case 3:
			List<BASearchInfo> List = searchGroup(mContext, keyWord);
			if (List.size() != 0) {
				for (BASearchInfo lis : List) {
					if (lis.getId().equals(info.getId())) {
						lis.setType(info.getType());
						return lis;
					}
				}
			}
			break;
		case 1:
			List<HashMap<String, Object>> l = BABusinessApi.getUserByKeyWord(keyWord);
			if (l.size() != 0) {
				for (HashMap<String, Object> user : l) {
					BASearchInfo searchInfo = new BASearchInfo();
					String id = "";
					// Users with a missing or empty SequenceId are skipped. SequenceId is the
					// value compared with the recent entry's ID.
					if (user.containsKey("SequenceId")) {
						id = user.get("SequenceId").toString();
					}
					if (TextUtils.isEmpty(id)) {
						continue;
					}
					searchInfo.setId(id);
					if (id.equals(info.getId())) {
						searchInfo.setType(info.getType());
						// A user hit carries only id, type and item name, and the name falls back
						// to an empty string when DisplayName is absent.
						searchInfo.setItemName(user.containsKey("DisplayName") ? user.get("DisplayName").toString() : "");
						return searchInfo;
					}
				}
			}
			break;
		}
		return null;
	}

	/**
	 * 获取群
	 *
	 * @param mContext
	 * @param keyWord
	 * @return List<BASearchInfo> 群列表
	 */
	public static List<BASearchInfo> searchGroup(Context mContext, String keyWord) {
		List<BASearchInfo> searchList = new ArrayList<BASearchInfo>();

		// A null or empty keyword returns no groups rather than all of them.
		if (TextUtils.isEmpty(keyWord)) {
			return searchList;
		}

		List<BAGroup> groupList = BADataHelper.getGroups(mContext);
		for (BAGroup glist : groupList) {
			String name_ = glist.getName();
			String namesp = BACn2Spell.getPinYinHeadChar(name_);
			String namePingYin = BACn2Spell.getPinYin(name_);
			// A group matches when the keyword appears, case-sensitively, in its name or in either
			// string BACn2Spell derives from that name.
			if (name_.contains(keyWord) || namesp.contains(keyWord) || namePingYin.contains(keyWord)) {
				BASearchInfo item = initBAGroup(glist);
				searchList.add(item);
			}
		}

		return searchList;
	}

	private static BASearchInfo initBAGroup(BAGroup glist) {
		BASearchInfo item = new BASearchInfo();
		item.setId(glist.getID());
		item.setItemName(glist.getName());
		item.setItemImgUrl(glist.getPic());
		item.setItemType(glist.getType());
		// amount here holds the group's member count, whereas the message searches use amount for
		// the matching-row count.
		item.setAmount(glist.getMemberCount());
		return item;
	}

	/**
	 * 获取本地用户常用联系人
	 *
	 * @return 常用联系人
	 */
	public static List<BASearchInfo> searchMyFriend(Context mContext, String keyWord) {
		List<BASearchInfo> friendData = new ArrayList<BASearchInfo>();
		// Keyword filtering is left to BADataHelper, and the list is reordered by
		// BAContactSorts.sortFriends before conversion. No 30-row cap applies here.
		List<BAUser> localusers = BADataHelper.getFriendsByGroupingID(mContext, null, keyWord);
		localusers = BAContactSorts.sortFriends(localusers);
		for (BAUser item : localusers) {
			friendData.add(initBAUser(item));
		}
		return friendData;
	}

	/**
	 * 检索消息和用户
	 *
	 * @param mContext
	 * @param keyWord
	 * @return
	 */
	public static List<BASearchInfo> searchMsgAndUser(Context mContext, String keyWord) {
		// The result lists users, then private-message threads, then group-message threads. Each
		// non-empty section starts with a type-3 header item that carries only a localized section
		// title.
		List<BASearchInfo> data = new ArrayList<BASearchInfo>();
		List<BASearchInfo> nomalList = searchNormalMsg(keyWord);
		List<BASearchInfo> groupList = searchGMsgList(keyWord);
		List<BASearchInfo> userList = searchUser(mContext, keyWord);
		if (userList != null && userList.size() != 0) {
			BASearchInfo item = new BASearchInfo();
			item.setItemName(mContext.getString(R.string.im_text_contacter));
			item.setType(3);
			data.add(item);
			data.addAll(userList);
		}
		if (nomalList != null && nomalList.size() != 0) {
			BASearchInfo item = new BASearchInfo();
			item.setItemName(mContext.getString(R.string.im_text_personal_msg));
			item.setType(3);
			data.add(item);
			data.addAll(nomalList);
		}

		if (groupList != null && groupList.size() != 0) {
			BASearchInfo item = new BASearchInfo();
			item.setItemName(mContext.getString(R.string.im_text_group_msg));
			item.setType(3);
			data.add(item);
			data.addAll(groupList);
		}
		return data;
	}

	public static List<BASearchInfo> searchMassMsg(Context mContext, String keyWord) {
		List<BASearchInfo> list = new ArrayList<BASearchInfo>();
		List<BANormalMsg> retList = BADataHelper.loadMassMsgList(mContext);
		// Unlike searchGroup, an empty keyword is not rejected. Since String.contains("") is true,
		// an empty keyword matches every mass message.
		if (retList != null && retList.size() != 0) {
			for(BANormalMsg msg: retList) {
				String name = msg.getFromName();
				String namesp = BACn2Spell.getPinYinHeadChar(name);
				String namePingYin = BACn2Spell.getPinYin(name);
				if (name.contains(keyWord) || namesp.contains(keyWord) || namePingYin.contains(keyWord)) {
					list.add(initMsg(msg));
				}
			}
		}
		return list;
	}

	private static BASearchInfo initMsg(BANormalMsg msg){
		BASearchInfo info = new BASearchInfo();
		info.setId(msg.getId());
		// trailer carries the sender's ID; the message ID goes into id.
		info.setTrailer(msg.getFromID());
		info.setItemName(msg.getFromName());
		info.setItemContent(msg.getSubject());
		info.setTime(msg.getDate(true));
		return info;
	}

	/***
	 *
	 * @param userIDList
	 * @param keyWord
	 * @return 群成员列表
	 */
	public static List<BASearchInfo> getMassMembers(Context mContext, String userIDList, String keyWord) {
		List<BASearchInfo> userList = new ArrayList<BASearchInfo>();
		// An empty keyword returns no members, even when userIDList is non-empty.
		if (TextUtils.isEmpty(keyWord)) {
			return userList;
		}
		// userIDList is comma-separated. For example, "u1,u2" is split into u1 and u2, and each is
		// looked up through BABusinessApi.getBAUserBySequenceId.
		String[] users = userIDList.split(",");
		for(String user : users) {
			BAUser guData = BABusinessApi.getBAUserBySequenceId(user);
			String name_ = guData.getName();
			String namesp = BACn2Spell.getPinYin(name_);
			String namePingYin = BACn2Spell.getPinYinHeadChar(name_);
			if (name_.contains(keyWord) || namesp.contains(keyWord) || namePingYin.contains(keyWord)) {
				userList.add(initBAUser(guData));
			}
		}
		return userList;
	}
	
	/***
	 * 
	 * @param groupID 群ID
	 * @param ids 需排除的用户ID集合
	 * @param keyWord
	 * @return 群成员列表
	 */
	public static List<BASearchInfo> getGroupMembers(Context mContext, String groupID, ArrayList<String> ids, String keyWord) {
		List<BASearchInfo> userList = new ArrayList<BASearchInfo>();
		// A null exclusion list is treated as an empty one, so no member is excluded.
		if (ids == null) {
			ids = new ArrayList<String>();
		}
		if (TextUtils.isEmpty(keyWord)) {
			return userList;
		}
		List<BAUser> users = new ArrayList<BAUser>();
		Map<String, String> maps = new HashMap<String, String>();
		// loadGroupMembers fills users and maps in place. maps is keyed by user ID, and a
		// non-empty value there replaces the user's name for matching and display.
		BABusinessApi.loadGroupMembers(mContext, groupID, users, null, maps);
		for(BAUser user : users) {
			if (ids.contains(user.getID())) {
				continue;
			}
			String name = user.getName();
			if (maps.containsKey(user.getID())) {
				if (!TextUtils.isEmpty(maps.get(user.getID()))) {
					name = maps.get(user.getID());
				}
			}
			String namesp = BACn2Spell.getPinYin(name);
			String namePingYin = BACn2Spell.getPinYinHeadChar(name);
			if (name.contains(keyWord) || namesp.contains(keyWord) || namePingYin.contains(keyWord)) {
				// The chosen name is written back onto the BAUser so that initBAUser copies it
				// into the result.
				user.setName(name);
				userList.add(initBAUser(user));
			}
		}
		return userList;
	}
	
}
