/*
 * Keeps the chat store for the IM module: messages, a recent-conversation list (im_friends),
 * groups and rooms, and group members live in the IM SQLite database, while display names and
 * guids are read from the MOA_User table of the frame database. saveImessage is the entry point
 * for incoming and outgoing messages; it may split one text message into several rows that share a
 * MsgId, and it registers the conversation partner in im_friends. Readers then page through a
 * conversation by row Id, count unread rows, and flip IsShow from "0" to "1" when a conversation
 * is read. im_groups holds groups with Type "1" and rooms with Type "2", matching chatType "1" and
 * "2" elsewhere, while chatType "0" selects one-to-one chats. Multi-row writes run inside SQLite
 * transactions, and many writers are synchronized static methods that share the helper's single
 * database object.
 */
package com.quaralia.mobileim.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.mobileim.action.IMChatAction;
import com.quaralia.mobileim.action.IM_CONSTANT;
import com.quaralia.mobileim.db.IMDBOpenHelper;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.model.IMGroupInfoModel;
import com.quaralia.mobileim.model.IMGroupMemberModel;
import com.quaralia.mobileim.model.IMRoomInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class holds no fields, so each call fetches the database again
 * through its helper.
 */
public class ImDBFrameUtil {
	/**
	 * Returns null when the IMDBOpenHelper singleton is absent; each caller in this class checks
	 * for that and returns early with a neutral value (0, -1, false, "", null, or an empty list or
	 * map).
	 */
	private static SQLiteDatabase getDB() {
		IMDBOpenHelper instance = IMDBOpenHelper.getInstance();
		if (instance != null) {
			return instance.getWritableDatabase();
		}
		return null;
	}

	/**
	 * 保存消息
	 * @param imessage 消息对象
	 * @param userId 当前用户的Id
	 * @return
	 */
	public synchronized static int saveImessage(IMChatMsgModel imessage, String userId)
			 {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		// The transaction covers both the message inserts and the im_friends insert, so an
		// exception in either rolls both back.
		db.beginTransaction();
		try {
			// Returns 0 when no database was available or the save threw and the transaction
			// rolled back. Messages with empty content, sender or receiver are skipped without
			// error.
			saveImessage(db, imessage, userId);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			db.endTransaction();
		}
		return 1;
	}

	/**
	 * 保存消息list
	 * @param imessageList 消息列表
	 * @param userId 当前用户的Id
	 * @return
	 */
	public synchronized static int saveImessage(List<IMChatMsgModel> imessageList,
			String userId) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		// One transaction spans the whole list: if any message throws, none of the batch is kept
		// and 0 is returned. A null list also fails inside the try and ends in the catch.
		db.beginTransaction();
		try {
			for (IMChatMsgModel imessage : imessageList) {
				saveImessage(db, imessage, userId);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			db.endTransaction();
		}
		return 1;
	}

	/**
	 * Splits text at image markers. While hasPic holds, the loop looks at the text after the first
	 * marker. If that remainder no longer passes hasPic, the current text is stored whole and the
	 * loop stops. Otherwise the piece up to and including the marker is stored and the loop
	 * continues on the remainder. Text that never passes hasPic comes back as a one-element list
	 * holding the original string.
	 */
	private static List<String> subContent(String content) {
		List<String> tempList = new ArrayList<String>();
		while (IMChatAction.hasPic(content)) {
			// The position falls just past the end of the first marker, so the marker stays with
			// the preceding piece.
			int position = content.indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_)
					+ IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_.length();
			String afterSubContent = content.substring(position);

			// This stops splitting once the tail carries no further picture, which keeps the last
			// marker and its trailing text in one piece.
			if (!IMChatAction.hasPic(afterSubContent)) {
				tempList.add(content);
				break;
			}
			tempList.add(content.substring(0, position));
			content = afterSubContent;
		}

		// The list is empty only when the loop never ran, so every caller gets at least one
		// element and may safely call get(0).
		if (tempList.isEmpty()) {
			tempList.add(content);
		}
		return tempList;
	}

	/**
	 * 私有方法，保存信息
	 * @param db
	 * @param imessage
	 * @param userId
	 */
	private static void saveImessage(SQLiteDatabase db,
			IMChatMsgModel imessage, String userId) {
		String content = imessage.content;
		// Incomplete messages are dropped without error, and the public wrappers still report
		// success for them.
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(imessage.sender_userid) || TextUtils.isEmpty(imessage.receiver_userid)) {
			return;
		}
		List<String> contentList = new ArrayList<String>();
		// Only msgtype "0" is passed through subContent; every other type is stored as exactly one
		// row.
		if ("0".equals(imessage.msgtype)) {
			contentList = subContent(content);
		} else {
			contentList.add(content);
		}
		// The duplicate check keys on MsgId together with the first piece's content. When a row
		// already matches, nothing is inserted and im_friends is left untouched, so saving the
		// same message twice adds no rows.
		Cursor cursor = db.rawQuery("select Id from im_imessage where MsgId = ? and Content=?",
				new String[] { imessage.msgid, contentList.get(0) });
		try {
		if (cursor.getCount() < 1) {
			// Each piece becomes its own row with the same MsgId and metadata. That is why readers
			// count distinct MsgId, and why getRowId and updateImageState tell pieces apart by
			// their Content.
			for (String subContent : contentList) {
				db.execSQL(
						"insert into im_imessage(MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType) values(?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { imessage.msgid, imessage.sender_userid, imessage.sendtime,
								imessage.receiver_userid, subContent, imessage.duration, imessage.msgtype,
								imessage.issend, imessage.isshow, imessage.filesize, imessage.filestate,imessage.chattype });
			}
			// The partner defaults to the receiver, which for chatType "1" or "2" is the group or
			// room id. Example: chattype "0", sender A, receiver U, with userId U, gives friendId
			// A.
			String friendId = imessage.receiver_userid;
			if("0".equals(imessage.chattype) && userId.equals(imessage.receiver_userid)){
				friendId = imessage.sender_userid;
			}
			// A conversation whose partner is the current user gets no im_friends entry. userId
			// must be non-null here, or the exception reaches the public wrapper and rolls back
			// the transaction.
			if (!userId.equals(friendId)) {
				// The first cursor is closed before the variable is reused, so the finally block
				// only has to close the second cursor.
				cursor.close();
				cursor = db.rawQuery(
						"select UserId from im_friends where UserId = ? and UserType= ?",
						new String[] { friendId, imessage.chattype });
				if (cursor.getCount() < 1) {
					db.execSQL("insert into im_friends(UserId,UserType) values(?,?)", new Object[] { friendId, imessage.chattype });
				}
			}
		}
		} finally {
			cursor.close();
		}
	}

	/**
	 * 保存群组
	 * @param groupList
	 * @return
	 */
	public synchronized static int saveGroups(List<IMGroupInfoModel> groupList)
			 {
		// An empty list returns 0 before the database is opened.
		if (groupList.isEmpty()) {
			return 0;
		}
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		db.beginTransaction();
		try {
			for (IMGroupInfoModel group : groupList) {
				// Groups are written into im_groups with Type "1". Rows are inserted as given, and
				// nothing here checks for an existing GroupId.
				db.execSQL(
						"insert into im_groups(GroupId,GroupName,Introduction,Notice,JoinSetting,CreatorId,OwnerId,OwneruserType,Type,CreateTime) values(?,?,?,?,?,?,?,?,?,?)",
						new String[] { group.groupid, group.groupname, group.introduction, group.notice,
								group.joinsetting, group.creatorid, group.ownerid, group.ownerusertype, "1",
								group.createtime });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return 1;
	}

	/**
	 * 保存群聊
	 * @param roomList
	 * @return
	 */
	public synchronized static int saveRooms(List<IMRoomInfoModel> roomList)
			 {
		if (roomList.isEmpty()) {
			return 0;
		}
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		db.beginTransaction();
		try {
			for (IMRoomInfoModel room : roomList) {
				// Rooms share im_groups with groups but are stored with Type "2", which is how
				// getNameByGuid, getImGroupData and the other readers filter them by chatType.
				db.execSQL(
						"insert into im_groups(GroupId,GroupName,Introduction,Notice,JoinSetting,CreatorId,OwnerId,OwneruserType,Type,CreateTime) values(?,?,?,?,?,?,?,?,?,?)",
						new String[] { room.roomid, room.roomname, room.introduction,
								room.notice, room.joinsetting, room.creatorid, room.ownerid,
								room.ownerusertype, "2", room.createtime });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return 1;
	}

	/**
	 * 保存群成员（先清空该群已有的成员记录）
	 * @param groupMemberList 群组成员
	 * @param groupId 群组Id
	 * @param groupType 群类型
	 * @return
	 */
	public synchronized static int saveGroupMembers(List<IMGroupMemberModel> groupMemberList, String groupId, String groupType)
			 {
		if (groupMemberList.isEmpty()) {
			return 0;
		}
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		db.beginTransaction();
		try {
			// Deletes only this group's member rows; other groups keep theirs. An empty list returns
			// before anything is deleted.
			db.execSQL("delete from im_groupmembers where GroupId=? and Type=?", new Object[] { groupId, groupType });
			for (IMGroupMemberModel groupMember : groupMemberList) {
				// The card name comes from MOA_User in the frame database. That read is not part
				// of this transaction and yields the default "unknown" name when the member is not
				// found.
				String name = getNameByGuid(groupMember.memberid, "0");
				db.execSQL(
						"insert into im_groupmembers (MemberId,GroupId,IsManager,Card_Nname,Type) values(?,?,?,?,?)",
						new String[] { groupMember.memberid, groupId, groupMember.ismanager, name, groupType });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return 1;
	}

	/**
	 * 根据id获取该联系人的显示名称
	 * @param sequenceId 联系人Id
	 * @return
	 */
	public static String getDisplayNameBySequenceId(String sequenceId) {
		// The lookup uses chatType "0", so only MOA_User is consulted, keyed by SequenceId.
		return getNameByGuid(sequenceId, "0");
	}

	/**
	 * 根据联系人的Id获取该联系人的guid
	 * @param sequenceId 联系人Id
	 * @return
	 */
	public static String getGuidBySequenceId(String sequenceId) {
		String guid = "";
		// Reads the frame database. If several rows match, the loop keeps the last one; with no
		// match the result is "".
		SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.rawQuery("select userguid from MOA_User where SequenceId = ? ",
				new String[] { sequenceId });
		while (cursor.moveToNext()) {
			guid = cursor.getString(0);
		}
		cursor.close();
		return guid;
	}

	/**
	 * 根据联系人的guid获取该联系人的Id
	 * @param guid
	 * @return
	 */
	public static String getSequenceIdByGuid(String guid) {
		String sequenceId = "";
		SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.rawQuery("select SequenceId from MOA_User where UserGuid = ?",
				new String[] { guid });
		// Only the first matching row is used; with no match the result is "".
		if (cursor.moveToNext()) {
			sequenceId = cursor.getString(0);
		}
		cursor.close();
		return sequenceId;
	}

	/**
	 * 根据Id获取该联系人或者群的显示名称
	 * @param guid 联系人或者群的Id
	 * @param chatType 0表示获取联系人的信息；1表示获取群的名称；2表示获取群聊的名称
	 * @return
	 */
	public static String getNameByGuid(String guid, String chatType) {
		// An empty guid returns "" before any query. A guid that matches nothing returns the
		// default placeholder name. When several rows match, the last row read wins.
		if (TextUtils.isEmpty(guid)) {
			return "";
		}
		String name = "未知";
		Cursor cursor = null;
		// chatType "0" resolves a person through MOA_User. Any other value is used as the
		// im_groups Type, so "1" looks up groups and "2" looks up rooms.
		if("0".equals(chatType)){
			cursor = FrmDBOpenHelper.getInstance().getWritableDatabase().rawQuery(
					"select displayname from MOA_User where SequenceId=?", new String[] { guid });
			while (cursor.moveToNext()) {
				name = cursor.getString(0);
			}
		}else{
			// A missing IM database returns the placeholder name without opening a cursor.
			SQLiteDatabase db = getDB();
			if (db == null) {
				return name;
			}
			cursor = db.rawQuery(
					"select GroupName from im_groups where GroupId=? and Type=?", new String[] { guid, chatType });
			while (cursor.moveToNext()) {
				name = cursor.getString(0);
			}
		}
		cursor.close();
		return name;
	}

	/**
	 * 获取好友列表
	 * @return
	 */
	public static List<IMChatMsgModel> getCurrentFriend() {
		// Builds the recent-conversation list: one latest message per im_friends row, in the order
		// the table returns them.
		List<IMChatMsgModel> imessageList = new ArrayList<IMChatMsgModel>();
		SQLiteDatabase db = getDB();
		if (db == null) {
			return imessageList;
		}
		Cursor cursor = db.rawQuery("select UserId,UserType from im_friends", null);
		while (cursor.moveToNext()) {
			String friendId = cursor.getString(0);
			String userType = cursor.getString(1);
			// An entry with no remaining messages is removed while the outer cursor is still open.
			// Through deleteCurrentFirend this also marks any unread messages for that partner as
			// shown.
			IMChatMsgModel imessage = getCurrentOneImessage(friendId, userType);
			if (imessage == null) {
				deleteCurrentFirend(friendId, userType);
				continue;
			}
			imessageList.add(imessage);
		}
		cursor.close();
		return imessageList;
	}

	/**
	 * 根据Id获取与该联系人或者群的未读消息数量
	 * @param guid 联系人或者群的Id
	 * @param chatType 获取类型：0为联系人；1为群；2为群聊
	 * @return
	 */
	public static int getUnReadCountByGuid(String guid, String chatType) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		int number = 0;
		Cursor cursor = null;
		// Unread means IsShow "0" and IsSend "1". For one-to-one chats the contact is the sender;
		// for groups and rooms the guid is the receiver, since group messages are addressed to the
		// group id.
		if("0".equals(chatType)){
			// Counting distinct MsgId makes a text message split into three rows count as one
			// unread message.
			cursor = db.rawQuery(
					"select count(distinct MsgId) from im_imessage where Sender_UserId = ? and IsShow = ? and IsSend=? and ChatType=?",
					new String[] { guid, "0", "1", chatType });
		}else {
			cursor = db.rawQuery(
					"select count(distinct MsgId) from im_imessage where Receiver_UserId = ? and IsShow = ? and IsSend=? and ChatType=?",
					new String[] { guid, "0", "1", chatType });
		}
		if(cursor.moveToNext()){
			number = cursor.getInt(0);
		}
		cursor.close();
		return number;
	}

	/**
	 * 获取所有未读消息数量
	 * @return
	 */
	public static int getUnReadCount() {
		int num = 0;
		try {
			SQLiteDatabase db = getDB();
			if (db == null) {
				return 0;
			}
			// Uses the same unread rule as getUnReadCountByGuid across every conversation and chat
			// type. Any exception is printed, and the count read so far (initially 0) is returned.
			Cursor cursor = db.rawQuery(
					"select count(distinct MsgId) from im_imessage where IsShow = ? and IsSend=?",
					new String[] { "0", "1" });
			if (cursor.moveToNext()) {
				num = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	public static int getImessageNumByMsgId(String guid, String sendTime, String chatType) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		int num = 0;
		// Counts shown messages in the conversation whose SendTime is before the given value. This
		// is the position of a message within the visible history.
		Cursor cursor = db.rawQuery(
				"select count(1) from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType = ? and SendTime<?",
				new String[] { guid, guid, "1", chatType, sendTime });
		if (cursor.moveToNext()) {
			num = cursor.getInt(0);
		}
		cursor.close();
		return num;
	}

	public static int getImessageNumByMsgId(String guid, String msgId) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		int num = 0;
		// Chat type is fixed to "0". The subquery takes the Id of a row with that MsgId. When
		// msgId is unknown, the subquery yields NULL, the comparison is never true, and the count
		// is 0.
		Cursor cursor = db
				.rawQuery(
						"select count(1) from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType = ? and Id<(select Id from im_imessage where MsgId=?)",
						new String[] { guid, guid, "1", "0", msgId });
		if (cursor.moveToNext()) {
			num = cursor.getInt(0);
		}
		cursor.close();
		return num;
	}

	public static int getRecordImessageNumByGuid(String guid, String chatType) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		int num = 0;
		// Counts rows, not distinct MsgId, so each piece of a split message counts separately.
		Cursor cursor = db
				.rawQuery(
						"select count(1) from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType= ? ",
						new String[] { guid, guid, "1", chatType });
		if (cursor.moveToNext()) {
			num = cursor.getInt(0);
		}
		cursor.close();
		return num;
	}

	public static String getFileState(String msgId) {
		String num = "";
		SQLiteDatabase db = getDB();
		if (db == null) {
			return num;
		}
		// Returns the FileState of whichever row the query yields first, or "" when there is none.
		Cursor cursor = db.rawQuery("select FileState from im_imessage where MsgId=? ", new String[] { msgId });
		if (cursor.moveToNext()) {
			num = cursor.getString(0);
		}
		cursor.close();
		return num;
	}

	public static List<Integer> getEmptyFileState(String msgId) {
		List<Integer> list = new ArrayList<Integer>();
		SQLiteDatabase db = getDB();
		if (db == null) {
			return list;
		}
		// Matches only an empty-string FileState; rows whose FileState is NULL are not returned.
		Cursor cursor = db.rawQuery("select Id from im_imessage where MsgId=? and FileState=? ", new String[] { msgId, "" });
		while (cursor.moveToNext()) {
			list.add(cursor.getInt(0));
		}
		cursor.close();
		return list;
	}

	public static String getFileState(int num) {
		String state = "";
		SQLiteDatabase db = getDB();
		if (db == null) {
			return state;
		}
		// Looks up a single row by its Id. The int is bound as text.
		Cursor cursor = db.rawQuery("select FileState from im_imessage where Id=? ", new String[] { num + "" });
		if (cursor.moveToNext()) {
			state = cursor.getString(0);
		}
		cursor.close();
		return state;
	}

	public static String getSendState(String msgId) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return null;
		}
		String num = null;
		// Returns null both when the database is missing and when no row has this MsgId.
		Cursor cursor = db.rawQuery("select IsSend from im_imessage where MsgId=? ", new String[] { msgId });
		if (cursor.moveToNext()) {
			num = cursor.getString(0);
		}
		cursor.close();
		return num;
	}

	public static List<IMChatMsgModel> searchRecordImessage(String userId, String keyWord, String chatType) {
		List<IMChatMsgModel> imessageList = new ArrayList<IMChatMsgModel>();
		SQLiteDatabase db = getDB();
		if (db == null) {
			return imessageList;
		}
		Cursor cursor = db
				.rawQuery(
						"select Content,SendTime,MsgType,MsgId,IsShow,Sender_UserId,ChatType,Receiver_UserId from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType=? and Content like ? order by SendTime asc",
						new String[] { userId, userId, "1", chatType, "%" + keyWord + "%" });
		while (cursor.moveToNext()) {
			IMChatMsgModel imessage = new IMChatMsgModel();
			imessage.content = cursor.getString(0);
			imessage.sendtime = cursor.getString(1);
			imessage.msgtype = cursor.getString(2);
			imessage.msgid = cursor.getString(3);
			imessage.isshow = cursor.getString(4);
			imessage.sender_userid = cursor.getString(5);
			imessage.chattype = cursor.getString(6);
			imessage.receiver_userid = cursor.getString(7);
			imessageList.add(imessage);
		}
		cursor.close();
		return imessageList;
	}

	/**
	 * 根据类型获取群组
	 * @param chatType 类型
	 * @return
	 */
	public static List<IMGroupInfoModel> getImGroupData(String chatType) {
		List<IMGroupInfoModel> groupList = new ArrayList<IMGroupInfoModel>();
		SQLiteDatabase db = getDB();
		if (db == null) {
			return groupList;
		}
		Cursor cursor = db.rawQuery("select GroupId,GroupName,Type from im_groups where Type=?",
				new String[] { chatType });
		while (cursor.moveToNext()) {
			IMGroupInfoModel group = new IMGroupInfoModel();
			group.groupid = cursor.getString(0);
			group.groupname = cursor.getString(1);
			group.type = cursor.getString(2);
			groupList.add(group);
		}
		cursor.close();
		return groupList;
	}

	public static boolean haveGroup(String guid, String chatType) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return false;
		}
		int count = 0;
		// Same test as isGroupExist, but without the empty-guid guard.
		Cursor cursor = db.rawQuery("select count(*) from im_groups where GroupId=? and Type=?", new String[] { guid, chatType });
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count > 0;
	}

	public static List<IMGroupMemberModel> getGroupMembersByName(String name, String groupId) {
		List<IMGroupMemberModel> groupMemberList = new ArrayList<IMGroupMemberModel>();
		if (TextUtils.isEmpty(groupId)) {
			return groupMemberList;
		}
		SQLiteDatabase db = getDB();
		if (db == null) {
			return groupMemberList;
		}
		// Filters by GroupId without Type, so a group and a room with the same id return members
		// of both.
		Cursor cursor = db
				.rawQuery(
						"select MemberId,IsManager,Card_Nname from im_groupmembers where GroupId=? and Card_Nname like ?",
						new String[] { groupId, "%" + name + "%" });
		while (cursor.moveToNext()) {
			IMGroupMemberModel groupMemberBean = new IMGroupMemberModel();
			groupMemberBean.groupid = groupId;
			groupMemberBean.name = cursor.getString(2);
			groupMemberBean.ismanager = cursor.getString(1);
			groupMemberBean.memberid = cursor.getString(0);
			groupMemberList.add(groupMemberBean);
		}
		cursor.close();
		return groupMemberList;
	}

	public static List<IMGroupInfoModel> getGroupsByName(String chatType, String name) {
		List<IMGroupInfoModel> list = new ArrayList<IMGroupInfoModel>();
		SQLiteDatabase db = getDB();
		if (db == null) {
			return list;
		}
		// Group names are matched with LIKE, so % and _ inside name act as wildcards.
		Cursor cursor = db.rawQuery("select GroupId,GroupName,Type from im_groups where Type=? and GroupName like ?",
				new String[] { chatType, "%" + name + "%" });
		while (cursor.moveToNext()) {
			IMGroupInfoModel group = new IMGroupInfoModel();
			group.groupid = cursor.getString(0);
			group.groupname = cursor.getString(1);
			group.type = cursor.getString(2);
			list.add(group);
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取群成员列表
	 * @param groupId 群组Id
	 * @param chatType 类型
	 * @return
	 */
	public static List<IMGroupMemberModel> getGroupMembersById(String groupId, String chatType) {
		List<IMGroupMemberModel> groupMemberList = new ArrayList<IMGroupMemberModel>();
		if (TextUtils.isEmpty(groupId)) {
			return groupMemberList;
		}
		SQLiteDatabase db = getDB();
		if (db == null) {
			return groupMemberList;
		}
		// Unlike getGroupMembersByName, this filters on Type, so groups and rooms with equal ids
		// stay apart.
		Cursor cursor = db.rawQuery("select MemberId,IsManager,Card_Nname from im_groupmembers where GroupId=? and Type=?", new String[] { groupId, chatType });
		while (cursor.moveToNext()) {
			IMGroupMemberModel groupMemberBean = new IMGroupMemberModel();
			groupMemberBean.groupid = groupId;
			groupMemberBean.name = cursor.getString(2);
			groupMemberBean.ismanager = cursor.getString(1);
			groupMemberBean.memberid = cursor.getString(0);
			groupMemberList.add(groupMemberBean);
		}
		cursor.close();
		return groupMemberList;
	}

	/**
	 * 判读群组是否存在
	 * @param groupId 群组Id
	 * @param chatType 类型
	 * @return
	 */
	public static boolean isGroupExist(String groupId, String chatType) {
		if (TextUtils.isEmpty(groupId)) {
			return false;
		}
		SQLiteDatabase db = getDB();
		if (db == null) {
			return false;
		}
		boolean isExist = false;
		// An empty groupId returns false before the database is opened.
		Cursor cursor = db.rawQuery("select count(0) from im_groups where GroupId=? and Type=?", new String[] { groupId, chatType });
		while (cursor.moveToNext()) {
			isExist = cursor.getInt(0) > 0;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * 根据msgId获取相关消息记录
	 * @param userId
	 * @param msgId
	 * @param pageSize
	 * @return
	 */
	public static List<IMChatMsgModel> getRecordImessageByMsgId(String userId, String msgId, int pageSize) {
		List<IMChatMsgModel> imessageList = new ArrayList<IMChatMsgModel>();
		SQLiteDatabase db = getDB();
		if (db == null) {
			return imessageList;
		}
		// Returns a page centred on msgId in one-to-one chats. The offset is the number of shown
		// rows before msgId minus pageSize/2. Example: pageSize 20 with 35 earlier rows gives
		// offset 25, i.e. 10 rows before the message, the message itself, and 9 after. With 5
		// earlier rows the offset is -5, which SQLite treats as 0.
		Cursor cursor = db
				.rawQuery(
						"select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and ChatType =? and IsShow = ? order by Id asc,SendTime asc limit ? offset ( ( select count(0) from im_imessage where ( (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType =? and Id<( select Id from im_imessage where MsgId=?) ))-?)",
						new String[] { userId, userId, "0", "1", pageSize + "", userId, userId, "1", "0", msgId,
								pageSize / 2 + "" });
		while (cursor.moveToNext()) {
			IMChatMsgModel imessage = new IMChatMsgModel();
			imessage.msgid = cursor.getString(0);
			imessage.sender_userid = cursor.getString(1);
			imessage.sendtime = cursor.getString(2);
			imessage.receiver_userid = cursor.getString(3);
			imessage.content = cursor.getString(4);
			imessage.duration = cursor.getString(5);
			imessage.msgtype = cursor.getString(6);
			imessage.issend = cursor.getString(7);
			imessage.isshow = cursor.getString(8);
			imessageList.add(imessage);
		}
		cursor.close();
		return imessageList;
	}

	/**
	 * 根据msgId获取相关消息记录
	 * @param userId
	 * @param pageSize
	 * @param msgId
	 * @param flag 大于0时取该消息之后的记录，否则取之前的记录
	 * @return
	 */
	public static List<IMChatMsgModel> getRecordImessageByGuid(String userId, int pageSize, String msgId, int flag,
			String chatType) {
		List<IMChatMsgModel> imessageList = new ArrayList<IMChatMsgModel>();
		SQLiteDatabase db = getDB();
		if (db == null) {
			return imessageList;
		}
		Cursor cursor = null;
		// A positive flag returns the next pageSize shown rows after the msgId row in ascending Id
		// order. Zero or negative returns the pageSize rows just before it.
		if (flag > 0) {
			cursor = db
					.rawQuery(
							"select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from im_imessage where (Sender_UserId = ?or Receiver_UserId = ?) and ChatType =?and IsShow = ? and Id>(select Id from im_imessage where MsgId = ?) order by Id asc,SendTime asc limit ? offset ?",
							new String[] { userId, userId, chatType, "1", msgId, pageSize + "", "0" });
		} else {
			// The inner query takes the pageSize most recent earlier rows by SendTime descending;
			// the outer query reorders them by Id ascending, so the caller gets an older page in
			// chronological order.
			cursor = db
					.rawQuery(
							"select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from(select Id,MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and ChatType= ? and IsShow = ? and Id<(select Id from im_imessage where MsgId = ?) order by SendTime desc limit ? offset ? )where Id>-1 order by Id asc,SendTime asc",
							new String[] { userId, userId, chatType, "1", msgId, pageSize + "", "0" });
		}

		while (cursor.moveToNext()) {
			IMChatMsgModel imessage = new IMChatMsgModel();
			imessage.msgid = cursor.getString(0);
			imessage.sender_userid = cursor.getString(1);
			imessage.sendtime = cursor.getString(2);
			imessage.receiver_userid = cursor.getString(3);
			imessage.content = cursor.getString(4);
			imessage.duration = cursor.getString(5);
			imessage.msgtype = cursor.getString(6);
			imessage.issend = cursor.getString(7);
			imessage.isshow = cursor.getString(8);
			imessage.filesize = cursor.getString(9);
			imessage.filestate = cursor.getString(10);
			imessage.chattype = cursor.getString(11);
			imessageList.add(imessage);
		}
		cursor.close();
		return imessageList;
	}

	public static List<IMChatMsgModel> getRecordImessageByGuid(String userId, int pageSize, int pageIndex,String chatType) {
		List<IMChatMsgModel> imessageList = new ArrayList<IMChatMsgModel>();
		SQLiteDatabase db = getDB();
		if (db == null) {
			return imessageList;
		}
		// pageIndex is 1-based, and values of 1 or less mean the first page. Example: pageIndex 3
		// with pageSize 20 skips 40 rows.
		int skip = 0;
		if (pageIndex > 1) {
			skip = (pageIndex - 1) * pageSize;
		}
		Cursor cursor = db
				.rawQuery(
						"select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType=? and (IsSend=? or IsSend=?) order by Id asc,SendTime asc limit ? offset ?",
						new String[] { userId, userId, "1", chatType, "1", "0", pageSize + "", skip + "" });
		while (cursor.moveToNext()) {
			IMChatMsgModel imessage = new IMChatMsgModel();
			imessage.msgid = cursor.getString(0);
			imessage.sender_userid = cursor.getString(1);
			imessage.sendtime = cursor.getString(2);
			imessage.receiver_userid = cursor.getString(3);
			imessage.content = cursor.getString(4);
			imessage.duration = cursor.getString(5);
			imessage.msgtype = cursor.getString(6);
			imessage.issend = cursor.getString(7);
			imessage.isshow = cursor.getString(8);
			imessage.filesize = cursor.getString(9);
			imessage.filestate = cursor.getString(10);
			imessage.chattype = cursor.getString(11);
			imessageList.add(imessage);
		}
		cursor.close();
		return imessageList;
	}

	public static List<IMChatMsgModel> getRecordImessageByGuid_(String userId, int pageSize, int pageIndex,String chatType) {
		List<IMChatMsgModel> imessageList = new ArrayList<IMChatMsgModel>();
		SQLiteDatabase db = getDB();
		if (db == null) {
			return imessageList;
		}
		int skip = 0;
		if (pageIndex > 1) {
			skip = (pageIndex - 1) * pageSize;
		}
		// Same paging as getRecordImessageByGuid, but without the IsShow filter, so unread rows
		// are included too.
		Cursor cursor = db
				.rawQuery(
						"select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and ChatType=? and (IsSend=? or IsSend=?) order by Id asc,SendTime asc limit ? offset ?",
						new String[] { userId, userId, chatType, "1", "0", pageSize + "", skip + "" });
		while (cursor.moveToNext()) {
			IMChatMsgModel imessage = new IMChatMsgModel();
			imessage.msgid = cursor.getString(0);
			imessage.sender_userid = cursor.getString(1);
			imessage.sendtime = cursor.getString(2);
			imessage.receiver_userid = cursor.getString(3);
			imessage.content = cursor.getString(4);
			imessage.duration = cursor.getString(5);
			imessage.msgtype = cursor.getString(6);
			imessage.issend = cursor.getString(7);
			imessage.isshow = cursor.getString(8);
			imessage.filesize = cursor.getString(9);
			imessage.filestate = cursor.getString(10);
			imessage.chattype = cursor.getString(11);
			imessageList.add(imessage);
		}
		cursor.close();
		return imessageList;
	}

	/**
	 * 根据行Id取出与该联系人或群较新或较早的聊天记录，并将未读消息标记为已读
	 * @param userId
	 * @param rowid
	 * @param flag
	 * @param isNewer
	 * @return
	 */
	public synchronized static List<IMChatMsgModel> getImessageByGuid(String userId, String rowid, int flag,
			boolean isNewer, String chatType) {
		List<IMChatMsgModel> list = new ArrayList<IMChatMsgModel>();
		SQLiteDatabase db = getDB();
		if (db == null) {
			return list;
		}
		Cursor cursor = null;
		ArrayList<IMChatMsgModel> tempList = new ArrayList<IMChatMsgModel>();
		// The transaction covers the read and the mark-as-read update, so both are committed
		// together.
		db.beginTransaction();
		try {
			if ("0".equals(chatType)) {
				if (TextUtils.isEmpty(rowid)) {
					// With no row id, this takes the latest flag rows whose MsgId appears in any
					// message to or from userId.
					cursor = db
							.rawQuery(
									"select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where ChatType=? and (MsgId in (select MsgId from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?))) order by Id desc, SendTime desc limit ?",
									new String[] { chatType, userId, userId, flag + "" });
				} else {
					// Loading newer rows has no limit: every row after rowid is returned.
					if (isNewer) {
						cursor = db
								.rawQuery(
										"select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where ChatType=? and (Sender_UserId = ? or Receiver_UserId = ?) and Id>? order by Id desc ,SendTime desc",
										new String[] { chatType, userId, userId, rowid });
					} else {
						cursor = db
								.rawQuery(
										"select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where ChatType=? and (Sender_UserId = ? or Receiver_UserId = ?) and Id<? order by Id desc ,SendTime desc limit ?",
										new String[] { chatType, userId, userId, rowid, flag + "" });
					}
				}
				while (cursor.moveToNext()) {
					IMChatMsgModel bean = new IMChatMsgModel();
					bean.msgid = cursor.getString(0);
					bean.sender_userid = cursor.getString(1);
					bean.sendtime = cursor.getString(2);
					bean.receiver_userid = cursor.getString(3);
					bean.content = cursor.getString(4);
					bean.duration = cursor.getString(5);
					bean.msgtype = cursor.getString(6);
					bean.issend = cursor.getString(7);
					bean.isshow = cursor.getString(8);
					bean.filesize = cursor.getString(9);
					bean.filestate = cursor.getString(10);
					bean.rowid = cursor.getInt(11);
					bean.chattype = chatType;
					tempList.add(bean);
				}
				// Marks every unread message from this contact as shown, whichever page was read.
				// Group chats do the same below, keyed on the receiver.
				db.execSQL("update im_imessage set IsShow=? where Sender_UserId=? and IsShow=? and ChatType=?",
						new Object[] { "1", userId, "0", chatType });
			} else {
				if (TextUtils.isEmpty(rowid)) {
					cursor = db
							.rawQuery(
									"select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where Receiver_UserId=? and ChatType=? order by Id desc, SendTime desc limit ?",
									new String[] { userId, chatType, flag + "" });
				} else {
					if (isNewer) {
						cursor = db
								.rawQuery(
										"select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where Receiver_UserId=? and ChatType=? and Id>? order by Id desc ,SendTime desc",
										new String[] { userId, chatType, rowid });
					} else {
						cursor = db
								.rawQuery(
										"select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where Receiver_UserId=? and ChatType=? and Id<? order by Id desc ,SendTime desc limit ?",
										new String[] { userId, chatType, rowid, flag + "" });
					}
				}
				while (cursor.moveToNext()) {
					IMChatMsgModel bean = new IMChatMsgModel();
					bean.msgid = cursor.getString(0);
					bean.sender_userid = cursor.getString(1);
					bean.sendtime = cursor.getString(2);
					bean.receiver_userid = cursor.getString(3);
					bean.content = cursor.getString(4);
					bean.duration = cursor.getString(5);
					bean.msgtype = cursor.getString(6);
					bean.issend = cursor.getString(7);
					bean.isshow = cursor.getString(8);
					bean.filesize = cursor.getString(9);
					bean.filestate = cursor.getString(10);
					bean.rowid = cursor.getInt(11);
					bean.chattype = chatType;
					tempList.add(bean);
				}
				db.execSQL("update im_imessage set IsShow=? where Receiver_UserId=? and IsShow=? and ChatType=?",
						new Object[] { "1", userId, "0", chatType });
			}
			// The queries return newest first, and this loop reverses them. Example: Ids 50, 49,
			// 48 come out as 48, 49, 50.
			int size = tempList.size();
			for (int i = 0; i < size; i++) {
				list.add(tempList.get(size - i - 1));
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return list;
	}

	public static String getMsgContentByMsgid(String msgId) {
		String content = "";
		SQLiteDatabase db = getDB();
		if (db == null) {
			return content;
		}
		// For a split message, only the content of whichever row the query returns first is given
		// back.
		Cursor cursor = db.rawQuery("select Content from im_imessage where MsgId=?", new String[] { msgId });
		if (cursor.moveToNext()) {
			content = cursor.getString(0);
		}
		cursor.close();
		return content;
	}

	public static Map<String, Object> getImessageByMsgid(String msgId) {
		Map<String, Object> map = new HashMap<String, Object>();
		SQLiteDatabase db = getDB();
		if (db == null) {
			return map;
		}
		// Returns an empty map when the MsgId is unknown, so callers must expect missing keys.
		Cursor cursor = db.rawQuery("select Content,IsSend,ChatType,MsgType from im_imessage where MsgId=?",
				new String[] { msgId });
		if (cursor.moveToNext()) {
			map.put("Content", cursor.getString(0));
			map.put("IsSend", cursor.getString(1));
			map.put("ChatType", cursor.getString(2));
			map.put("MsgType", cursor.getString(3));
		}
		cursor.close();
		return map;
	}

	public static IMChatMsgModel getCurrentOneImessage(String userid, String chatType) {
		IMChatMsgModel imessage = null;
		SQLiteDatabase db = getDB();
		if (db == null) {
			return imessage;
		}
		Cursor cursor = null;
		// For chatType "0" the partner may be sender or receiver. For groups and rooms only the
		// receiver is matched. The highest Id is taken as the latest message.
		if ("0".equals(chatType)) {
			cursor = db
					.rawQuery(
							"select Content,SendTime,MsgType,MsgId,IsShow,Sender_UserId,ChatType,Receiver_UserId from im_imessage where ChatType=? and (Sender_UserId = ? or Receiver_UserId = ?) order by Id desc,SendTime desc limit 1 offset 0",
							new String[] { chatType, userid, userid });
		} else {
			cursor = db
					.rawQuery(
							"select Content,SendTime,MsgType,MsgId,IsShow,Sender_UserId,ChatType,Receiver_UserId from im_imessage where Receiver_UserId = ? and ChatType=? order by Id desc,SendTime desc limit 1 offset 0",
							new String[] { userid, chatType });
		}
		if (cursor.moveToNext()) {
			imessage = new IMChatMsgModel();
			imessage.content = cursor.getString(0);
			imessage.sendtime = cursor.getString(1);
			imessage.msgtype = cursor.getString(2);
			imessage.msgid = cursor.getString(3);
			imessage.isshow = cursor.getString(4);
			imessage.sender_userid = cursor.getString(5);
			imessage.chattype = cursor.getString(6);
			imessage.receiver_userid = cursor.getString(7);
		}
		cursor.close();
		return imessage;
	}

	public synchronized static int updateMessage(String msgId, String content) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		// Every row sharing the MsgId, including each piece of a split text message, gets the same
		// content.
		db.execSQL("update im_imessage set Content=? where MsgId=?", new Object[] { content, msgId });
		return 1;
	}

	public synchronized static int updateFileStateByMsgId(String msgId, String isSend) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("FileState", isSend);
		// The value stored is FileState, despite the parameter name. After the update, the Id of
		// the first matching row is returned, or -1 when there is none.
		db.update("im_imessage", values, "MsgId=?", new String[] { msgId });
		int i = -1;
		Cursor cursor = db.rawQuery("select Id from im_imessage where MsgId=?", new String[] { msgId });
		if (cursor.moveToNext()) {
			i = cursor.getInt(0);
		}
		cursor.close();
		return i;
	}

	public synchronized static void updateIsShow(String chatType, String guid) {
		SQLiteDatabase db = getDB();
		if (db != null) {
			// The concatenated column is one of two fixed names picked by chatType; the ids
			// themselves are bound. This mirrors the mark-as-read step in getImessageByGuid.
			db.execSQL("update im_imessage set IsShow='1' where " + ("0".equals(chatType) ? "Sender_UserId" : "Receiver_UserId") + "=? and IsShow='0' and ChatType=?", new Object[] { guid, chatType });
		}
	}

	public synchronized static void updateIsShow() {
		SQLiteDatabase db = getDB();
		if (db != null) {
			// Marks every unread message in every conversation as shown.
			db.execSQL("update im_imessage set IsShow='1' where IsShow='0'", new Object[] {});
		}
	}

	public static int getRowId(String msgId, String url) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return -1;
		}
		int id = -1;
		Cursor cursor = db.rawQuery("select Id,Content from im_imessage where MsgId=?", new String[] { msgId });
		// With exactly one row, its Id is returned whatever its content. Otherwise the first row
		// whose Content contains url is chosen. Example: three pieces with the url in the second
		// give that piece's Id; zero rows give -1.
		if (cursor.getCount() != 1) {
			while (cursor.moveToNext()) {
				String string = cursor.getString(1);
				if (string.contains(url)) {
					id = cursor.getInt(0);
					break;
				}
			}
		} else {
			cursor.moveToNext();
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	public synchronized static int updateFileStateByRowId(String id, String isSend) {
		// An empty id skips the update and still returns 1; 0 is returned only when the database
		// is missing.
		if (!TextUtils.isEmpty(id)) {
			SQLiteDatabase db = getDB();
			if (db == null) {
				return 0;
			}
			db.execSQL("update im_imessage set FileState=? where Id=?", new Object[] { isSend, id });
		}
		return 1;
	}

	public synchronized static int updateImageState(String isSend, String msgId, String url) {
		if (!TextUtils.isEmpty(msgId)) {
			SQLiteDatabase db = getDB();
			if (db == null) {
				return 0;
			}
			// Content must equal url exactly, so only the one piece holding that url changes
			// state.
			db.execSQL("update im_imessage set FileState=? where MsgId=? and Content=?", new Object[] { isSend, msgId, url });
		}
		return 1;
	}

	public synchronized static int updateFileState(String oldIsSend, String newIsSend) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		// Moves every row in the old FileState to the new one, across all messages.
		db.execSQL("update im_imessage set FileState=? where FileState=?", new Object[] { newIsSend, oldIsSend });
		return 1;
	}

	public synchronized static int updateSendState(String isSend, String name) {
		SQLiteDatabase db = getDB();
		if (db != null) {
			if (TextUtils.isEmpty(name)) {
				// An empty name fills IsSend on rows where it is empty or NULL. Otherwise only
				// rows with that MsgId change.
				db.execSQL("update im_imessage set IsSend=? where IsSend='' or IsSend is null", new Object[] { isSend });
			} else {
				db.execSQL("update im_imessage set IsSend=? where MsgId=?", new Object[] { isSend, name });
			}
			return 1;
		}
		return 0;
	}

	public static int delGroups() {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		// Clears groups and rooms alike; members, messages and im_friends rows stay.
		db.execSQL("delete from im_groups");
		return 1;
	}

	public static int delGroups(String guid, String chatType) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		// Removes one group or room together with its messages and its im_friends entry.
		// im_groupmembers rows for it stay, and the steps are not wrapped in a transaction.
		db.execSQL("delete from im_groups where GroupId=? and Type=?", new String[] { guid, chatType });
		deleteChatData(guid, chatType);
		return 1;
	}

	public static int delGroupMember(String groupId, String memberId, String type) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		// Removes a single member row matched by group, member and type.
		db.execSQL("delete from im_groupmembers where GroupId=? and MemberId=? and Type=?", new String[] { groupId, memberId, type });
		return 1;
	}

	public static int deleteCurrentFirend(String id, String type) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		// An empty id clears the whole recent list and marks every unread message as shown.
		// Messages themselves are never deleted here.
		if (TextUtils.isEmpty(id)) {
			db.execSQL("delete from im_friends");
			db.execSQL("update im_imessage set IsShow=? where IsShow=?", new Object[] { "1", "0" });
		} else {
			db.execSQL("delete from im_friends where UserId=? and UserType=?", new String[] { id, type });
			// Only received unread messages (IsSend "1") of this partner and chat type are marked
			// shown.
			db.execSQL("update im_imessage set IsShow=? where IsShow=? and IsSend=? and ChatType=? and (Sender_UserId=? or Receiver_UserId=?)", new Object[] { "1", "0", "1", type, id, id });
		}
		return 1;
	}

	public static int deleteChatContent(int rowid) {
		// A negative rowid returns 0 without opening the database.
		if (rowid >= 0) {
			SQLiteDatabase db = getDB();
			if (db == null) {
				return 0;
			}
			db.execSQL("delete from im_imessage where Id=?", new String[] { rowid + "" });
			return 1;
		}
		return 0;
	}

	public static int deleteChatContent(String msgId) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		// Deletes every piece stored under this MsgId.
		db.execSQL("delete from im_imessage where MsgId=?", new String[] { msgId });
		return 1;
	}

	public static int deleteAllDataOfUser() {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		// Clears messages and the recent list; groups and group members stay.
		db.execSQL("delete from im_imessage ");
		db.execSQL("delete from im_friends ");
		return 1;
	}

	public static int deleteChatData(String userId, String chatType) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return 0;
		}
		// Deletes every message of this chat type where the id is sender or receiver, then its
		// im_friends entry.
		db.execSQL("delete from im_imessage where ChatType=? and (Sender_UserId=? or Receiver_UserId=?)", new String[] { chatType, userId, userId });
		db.execSQL("delete from im_friends where UserId=? and UserType=?", new String[] { userId, chatType });
		return 1;
	}

	public static String getUserguidByLoginId(String loginId) {
		String guid = "";
		// An empty loginId returns "" without querying the frame database; with several matches,
		// the last one wins.
		if (!TextUtils.isEmpty(loginId)) {
			SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
			Cursor cursor = db.rawQuery("select userguid from MOA_User where LoginId = ?", new String[] { loginId });
			while (cursor.moveToNext()) {
				guid = cursor.getString(0);
			}
			cursor.close();
		}
		return guid;
	}

	public static String getUserguidBySequenceId(String sequenceId) {
		String guid = "";
		// Runs the same query as getGuidBySequenceId, but an empty id returns "" without touching
		// the database.
		if (!TextUtils.isEmpty(sequenceId)) {
			SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
			Cursor cursor = db.rawQuery("select userguid from MOA_User where SequenceId = ?", new String[] { sequenceId });
			while (cursor.moveToNext()) {
				guid = cursor.getString(0);
			}
			cursor.close();
		}
		return guid;
	}
}
