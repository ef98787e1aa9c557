package com.quaralia.wuchang.msgRecords;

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
 * im基础功能的数据方法
 *
 */
public class ImDBFrameUtil_gxh {
    /**
     * Helper for the IM tables in the database opened by IMDBOpenHelper, plus user lookups in
     * MOA_User. Write methods synchronize on the class; reads do not. This returns null when the
     * helper has no instance, and callers return an empty or zero result in that case.
     */
    private static SQLiteDatabase getDB() {
        IMDBOpenHelper ds = IMDBOpenHelper.getInstance();
        if (ds != null) {
            return ds.getWritableDatabase();
        }
        return null;
    }

    /**
     * 保存单个聊天消息
     *
     * @param model
     */
    public synchronized static int saveImessage(IMChatMsgModel model, String loginId) {
        //得到DBOpenHelper聊天记录的数据库
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        // Returns 0 only when no database is available; otherwise it returns 1, even when the save
        // threw.
        db.beginTransaction();//开启事务
        try {
            saveImessage(db, model, loginId);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return 1;
    }

    /**
     * 保存多个聊天消息
     *
     * @param list
     */
    public synchronized static int saveImessage(List<IMChatMsgModel> list, String loginId) {
        //得到DBOpenHelper聊天记录的数据库
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        db.beginTransaction();// 开启事务
        try {

            // An exception on any message leaves the whole batch uncommitted. It is printed and
            // the method still returns 1.
            for (IMChatMsgModel model : list) {
                saveImessage(db, model, loginId);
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
     * 按照图片协议标记将内容切割
     *
     */
    private static List<String> subContent(String content) {
        List<String> contentList = new ArrayList<String>();
        // Cuts the content after each image marker. Every piece but the last ends with its marker,
        // and the last piece keeps the remaining text. For instance, if hasPic is true for
        // "A<m>B<m>C" and "B<m>C" but false for "C", the result is ["A<m>", "B<m>C"].
        while (IMChatAction.hasPic(content)) {
            int index = content.indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_) + IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_.length();
            String temp = content.substring(index);
            if (!IMChatAction.hasPic(temp)) {
                contentList.add(content);
                break;
            } else {
                contentList.add(content.substring(0, index));
                content = temp;
            }
        }
        // When the content has no image at all, the loop never runs, so the whole content becomes
        // the single element. Callers therefore never get an empty list.
        if (contentList.isEmpty()) {
            contentList.add(content);
        }
        return contentList;
    }

    private static void saveImessage(SQLiteDatabase db, IMChatMsgModel model, String loginId) {
        String content = model.content;
        //消息内容为空不保存
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(model.sender_userid)
                || TextUtils.isEmpty(model.receiver_userid)) {
            return;
        }
        List<String> contentList = new ArrayList<>();
        if ("0".equals(model.msgtype)) {
            contentList = subContent(content);
        } else {
            contentList.add(content);
        }
        // The duplicate check keys on MsgId plus the first fragment only, because a split message
        // is stored as several rows that share one MsgId. If a matching row already exists,
        // nothing is inserted and im_friends is left untouched. contentList always has at least
        // one element here, so get(0) is in range.
        Cursor cr = db.rawQuery("select Id from im_imessage where MsgId = ? and Content=?", new String[]{model.msgid, contentList.get(0)});
        if (cr.getCount() < 1) {
            for (String cont : contentList) {
                db.execSQL(
                        "insert into im_imessage(MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType) values(?,?,?,?,?,?,?,?,?,?,?,?)",
                        new String[]{model.msgid, model.sender_userid, model.sendtime, model.receiver_userid, cont,
                                model.duration, model.msgtype, model.issend, model.isshow, model.filesize,
                                model.filestate, model.chattype});
            }
            // For ChatType "0" the conversation key is the other party: the receiver, or the
            // sender when the receiver is the logged-in user. For any other type the key is the
            // receiver id. loginId must not be null.
            String temp_id = model.receiver_userid;
            if ("0".equals(model.chattype)) {
                if (loginId.equals(model.receiver_userid)) {
                    temp_id = model.sender_userid;
                }
            }

            // A message whose key is the logged-in user itself adds no entry to im_friends.
            if (!loginId.equals(temp_id)) {
                // The first cursor is closed before the variable is reused. The close at the end
                // then releases whichever cursor is current.
                cr.close();
                cr = db.rawQuery("select UserId from im_friends where UserId = ? and UserType= ?", new String[]{temp_id, model.chattype});
                if (cr.getCount() < 1) {
                    db.execSQL("insert into im_friends(UserId,UserType) values(?,?)", new Object[]{temp_id, model.chattype});
                }
            }
        }
        //关闭查询结果
        cr.close();
    }

    /**
     * 保存群信息
     */
    public synchronized static int saveGroups(List<IMGroupInfoModel> gInfoList) {
        if (gInfoList.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        db.beginTransaction();//开启事务
        try {
            for (IMGroupInfoModel groupInfoModel : gInfoList) {
                // Groups are stored with Type "1" and rooms with Type "2" in the same im_groups
                // table. This method inserts without checking whether the GroupId already exists.
                db.execSQL("insert into im_groups(GroupId,GroupName,Introduction,Notice,JoinSetting,CreatorId,OwnerId,OwneruserType,Type,CreateTime) values(?,?,?,?,?,?,?,?,?,?)",
                        new String[]{groupInfoModel.groupid, groupInfoModel.groupname, groupInfoModel.introduction,
                                groupInfoModel.notice, groupInfoModel.joinsetting, groupInfoModel.creatorid,
                                groupInfoModel.ownerid, groupInfoModel.ownerusertype, "1", groupInfoModel.createtime});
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
     * 保存多人聊天室信息
     */
    public synchronized static int saveRooms(List<IMRoomInfoModel> rInfoList) {
        if (rInfoList.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        db.beginTransaction();//开启事务
        try {
            for (IMRoomInfoModel roomInfoModel : rInfoList) {
                // Rooms share im_groups with groups and are told apart only by Type "2".
                db.execSQL("insert into im_groups(GroupId,GroupName,Introduction,Notice,JoinSetting,CreatorId,OwnerId,OwneruserType,Type,CreateTime) values(?,?,?,?,?,?,?,?,?,?)",
                        new String[]{roomInfoModel.roomid, roomInfoModel.roomname, roomInfoModel.introduction,
                                roomInfoModel.notice, roomInfoModel.joinsetting, roomInfoModel.creatorid, roomInfoModel.ownerid,
                                roomInfoModel.ownerusertype, "2", roomInfoModel.createtime});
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
     * 保存群成员信息
     */
    public synchronized static int saveGroupMembers(List<IMGroupMemberModel> gMemberInfo, String groupId, String type) {
        // An empty list returns 0 before the database is touched. The same applies to saveGroups
        // and saveRooms.
        if (gMemberInfo.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        db.beginTransaction();//开启事务
        try {
            // Runs before the inserts, so a failure anywhere rolls back the delete as well.
            db.execSQL("delete from im_groupmembers where GroupId=? and Type=?", new Object[]{groupId, type});
            for (IMGroupMemberModel groupMemInfo : gMemberInfo) {
                // The name is read from MOA_User in the frame database, outside this transaction.
                // The member id is matched against the fax column, and the fallback is the literal
                // for "unknown".
                String memberName = getNameByGuid(groupMemInfo.memberid, "0");
                db.execSQL("insert into im_groupmembers (MemberId,GroupId,IsManager,Card_Nname,Type) values(?,?,?,?,?)",
                        new String[]{groupMemInfo.memberid, groupId, groupMemInfo.ismanager, memberName, type});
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
     * 通过序列号得到姓名名称
     *
     * @param sequenceid
     * @return
     */
    public static String getDisplayNameBySequenceId(String sequenceid) {
        return getNameByGuid(sequenceid, "0");
    }

    public static String getGuidBySequenceId(String sequenceid) {
        String guid = "";
        // The sequence id is matched against MOA_User.fax. If several rows match, the last one
        // read wins; if none match, the result is "".
        Cursor cr = FrmDBOpenHelper.getInstance().getWritableDatabase()
                .rawQuery("select userguid from MOA_User where fax = ? ", new String[]{sequenceid});
        while (cr.moveToNext()) {
            guid = cr.getString(0);
        }
        cr.close();
        return guid;
    }

    /**
     * 从guid得到SequenceID
     *
     * @param userguid
     * @return
     */
    public static String getSequenceIdByGuid(String userguid) {
        String sequenceid = "";
        Cursor cr = FrmDBOpenHelper.getInstance().getWritableDatabase()
                .rawQuery("select fax from MOA_User where UserGuid = ?", new String[]{userguid});
        // Takes the first matching row only.
        if (cr.moveToNext()) {
            sequenceid = cr.getString(0);
        }
        cr.close();
        return sequenceid;
    }

    /**
     * 从guid得到姓名
     */
    public static String getNameByGuid(String userguid, String IsGroup) {
        // An empty id returns "" at once. An unmatched id returns "未知". When several rows match,
        // the last one read wins.
        if (TextUtils.isEmpty(userguid))
            return "";
        String name = "未知";
        Cursor cr = null;
        // "0" looks up a person in MOA_User by the fax column. Any other value looks up im_groups
        // with that value as Type.
        if ("0".equals(IsGroup)) {
            cr = FrmDBOpenHelper.getInstance().getWritableDatabase()
                    .rawQuery("select displayname from MOA_User where fax=?", new String[]{userguid});
            while (cr.moveToNext()) {
                name = cr.getString(0);
            }
        } else {
            SQLiteDatabase db = getDB();
            if (db == null) {
                return name;
            }
            cr = db.rawQuery("select GroupName from im_groups where GroupId=? and Type=?", new String[]{userguid, IsGroup});
            while (cr.moveToNext()) {
                name = cr.getString(0);
            }
        }
        cr.close();
        return name;

    }

    /**
     * 得到好友列表界面需要的类,好友消息列表
     *
     * @return
     */
    public static List<IMChatMsgModel> getCurrentFriend() {
        List<IMChatMsgModel> list = new ArrayList<>();
        //得到DBOpenHelper聊天记录的数据库
        SQLiteDatabase db = getDB();
        if (db == null) {
            return list;
        }
        Cursor cr = db.rawQuery("select UserId,UserType from im_friends", null);
        while (cr.moveToNext()) {
            String UserId = cr.getString(0);
            String UserType = cr.getString(1);
            // A null model means no messages remain for this entry. The entry is deleted and its
            // unread flags are cleared while the cursor is still being read.
            IMChatMsgModel model = getCurrentOneImessage(UserId, UserType);
            //避免出现为null的数据
            if (model == null) {
                deleteCurrentFirend(UserId, UserType);
            } else {
                list.add(model);
            }

        }
        cr.close();
        return list;
    }

    /**
     * 得到好友列表中需要标记为未读标志界面需要的数量
     *
     * @param getUserId
     * @return
     */
    public static int getUnReadCountByGuid(String getUserId, String chattype) {
        int count = 0;

        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        if ("0".equals(chattype)) {
            // Uses count(distinct MsgId) so that a message split into several rows counts once.
            // For ChatType "0" it counts rows from that sender; for other types it counts rows
            // addressed to that receiver id.
            cursor = db.rawQuery("select count(distinct MsgId) from im_imessage where Sender_UserId = ? and IsShow = ? and IsSend=? and ChatType=?",
                    new String[]{getUserId, "0", "1", chattype});

        } else {
            cursor = db.rawQuery("select count(distinct MsgId) from im_imessage where Receiver_UserId = ? and IsShow = ? and IsSend=? and ChatType=?",
                    new String[]{getUserId, "0", "1", chattype});

        }
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 得到全部未读消息总数
     *
     * @return
     */
    public static int getUnReadCount() {
        int count = 0;
        // Any failure, including one while counting, is printed and yields the count read so far,
        // which is usually 0.
        try {
            SQLiteDatabase db = getDB();
            if (db == null) {
                return 0;
            }
            Cursor cursor = db.rawQuery("select count(distinct MsgId) from im_imessage where IsShow = ? and IsSend=?", new String[]{"0", "1"});

            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 得到发送时间早于该值的记录数量
     *
     * @param userid
     * @param msgid
     * @return
     */
    public static int getImessageNumByMsgId(String userid, String msgid, String chattype) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        int count = 0;
        // Despite its name, the msgid argument is compared with SendTime, not with MsgId.
        Cursor cursor = db.rawQuery("select count(1) from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType = ? and SendTime<?", new String[]{userid, userid, "1", chattype, msgid});
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public static int getImessageNumByMsgId(String userid, String msgid) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        int count = 0;
        // ChatType is fixed to "0". An unknown msgid makes the subquery NULL, so the count is 0.
        // If several rows share the msgid, the subquery uses one of them.
        Cursor cursor = db.rawQuery("select count(1) from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType = ? and Id<(select Id from im_imessage where MsgId=?)", new String[]{userid, userid, "1", "0", msgid});
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 得到所有需要显示的记录的数量
     *
     * @param userid
     * @return
     */
    public static int getRecordImessageNumByGuid(String userid, String ChatType) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        int count = 0;
        Cursor cursor = db.rawQuery(
                "select count(1) from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType= ? ", new String[]{userid,
                        userid, "1", ChatType});
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 通过消息ID获得文件状态
     *
     * @param msgid
     * @return
     */
    public static String getFileState(String msgid) {
        String state = "";
        SQLiteDatabase db = getDB();
        if (db == null) {
            return "";
        }
        Cursor cursor = db.rawQuery("select FileState from im_imessage where MsgId=? ", new String[]{msgid});
        if (cursor.moveToNext()) {
            state = cursor.getString(0);
        }
        cursor.close();
        return state;
    }

    /**
     * 通过消息ID获得FileState为空的主键
     *
     * @param msgid
     * @return
     */
    public static List<Integer> getEmptyFileState(String msgid) {
        List<Integer> listRowId = new ArrayList<>();
        SQLiteDatabase db = getDB();
        if (db == null) {
            return listRowId;
        }
        // Matches only the empty string; rows whose FileState is NULL are not returned.
        Cursor cursor = db.rawQuery("select Id from im_imessage where MsgId=? and FileState=? ", new String[]{msgid, ""});
        while (cursor.moveToNext()) {
            listRowId.add(cursor.getInt(0));
        }
        cursor.close();
        return listRowId;
    }

    public static String getFileState(int rowid) {
        String state = "";
        SQLiteDatabase db = getDB();
        if (db == null) {
            return "";
        }
        Cursor cursor = db.rawQuery("select FileState from im_imessage where Id=? ", new String[]{rowid + ""});
        if (cursor.moveToNext()) {
            state = cursor.getString(0);
        }
        cursor.close();
        return state;
    }

    /**
     * 通过消息ID获得消息发送状态
     *
     * @param msgid
     * @return
     */
    public static String getSendState(String msgid) {
        // Returns null, not "", when there is no database or no matching row.
        String state = null;
        SQLiteDatabase db = getDB();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery("select IsSend from im_imessage where MsgId=? ", new String[]{msgid});
        if (cursor.moveToNext()) {
            state = cursor.getString(0);
        }
        cursor.close();
        return state;
    }

    /**
     * 搜索某用户下的关键词的所有聊天记录
     *
     * @param userid  还可以为群id
     * @param keyword
     * @return
     */
    public static List<IMChatMsgModel> searchRecordImessage(String userid, String keyword, String ChatType) {
        List<IMChatMsgModel> list = new ArrayList<IMChatMsgModel>();
        SQLiteDatabase db = getDB();
        if (db == null) {
            return list;
        }
        Cursor cr = db.rawQuery(
                "select Content,SendTime,MsgType,MsgId,IsShow,Sender_UserId,ChatType,Receiver_UserId from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType=? and Content like ? order by SendTime asc",
                new String[]{userid, userid, "1", ChatType, "%" + keyword + "%"});
        while (cr.moveToNext()) {
            IMChatMsgModel model = new IMChatMsgModel();
            model.content = cr.getString(0);
            model.sendtime = cr.getString(1);
            model.msgtype = cr.getString(2);
            model.msgid = cr.getString(3);
            model.isshow = cr.getString(4);
            model.sender_userid = cr.getString(5);
            model.chattype = cr.getString(6);
            model.receiver_userid = cr.getString(7);
            list.add(model);
        }
        cr.close();
        return list;
    }

    /**
     * 获得群或职能组信息
     *
     * @param type
     * @return
     */
    public static List<IMGroupInfoModel> getImGroupData(String type) {
        List<IMGroupInfoModel> groList = new ArrayList<IMGroupInfoModel>();
        SQLiteDatabase db = getDB();
        if (db == null) {
            return groList;
        }
        Cursor cr = db.rawQuery("select GroupId,GroupName,Type from im_groups where Type=?",
                new String[]{type});
        while (cr.moveToNext()) {
            IMGroupInfoModel model = new IMGroupInfoModel();
            model.groupid = cr.getString(0);
            model.groupname = cr.getString(1);
            model.type = cr.getString(2);
            groList.add(model);
        }
        cr.close();
        return groList;
    }

    /**
     * 是否拥有某个群或组的权限
     *
     * @param groupId
     * @param type
     * @return
     */
    public static boolean haveGroup(String groupId, String type) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return false;
        }
        // Same check as isGroupExist, but it also queries when groupId is empty.
        Cursor cr = db.rawQuery("select count(*) from im_groups where GroupId=? and Type=?", new String[]{groupId, type});
        int count = 0;
        while (cr.moveToNext()) {
            count = cr.getInt(0);
        }
        cr.close();
        return count > 0;
    }

    /**
     * 根据姓名模糊查找群成员
     *
     * @param name
     * @param groupid
     * @return
     */
    public static List<IMGroupMemberModel> getGroupMembersByName(String name, String groupid) {
        List<IMGroupMemberModel> gMembers = new ArrayList<IMGroupMemberModel>();
        if (!TextUtils.isEmpty(groupid)) {
            SQLiteDatabase db = getDB();
            if (db == null) {
                return gMembers;
            }
            // The name is embedded in a LIKE pattern, and an empty name matches every member of
            // the group. An empty groupid returns an empty list without querying.
            Cursor cr = db.rawQuery("select MemberId,IsManager,Card_Nname from im_groupmembers where GroupId=? and Card_Nname like ?", new String[]{groupid, "%" + name + "%"});
            while (cr.moveToNext()) {
                IMGroupMemberModel member = new IMGroupMemberModel();
                member.groupid = groupid;
                member.name = cr.getString(2);
                member.ismanager = cr.getString(1);
                member.memberid = cr.getString(0);
                gMembers.add(member);
            }
            cr.close();
        }
        return gMembers;
    }

    /**
     * 姓名模糊查找 群或职能组
     *
     * @param type
     * @param name
     * @return
     */
    public static List<IMGroupInfoModel> getGroupsByName(String type, String name) {
        List<IMGroupInfoModel> groupInfos = new ArrayList<IMGroupInfoModel>();
        SQLiteDatabase db = getDB();
        if (db == null) {
            return groupInfos;
        }
        Cursor cr = db.rawQuery("select GroupId,GroupName,Type from im_groups where Type=? and GroupName like ?", new String[]{type, "%" + name + "%"});
        while (cr.moveToNext()) {
            IMGroupInfoModel group = new IMGroupInfoModel();
            group.groupid = cr.getString(0);
            group.groupname = cr.getString(1);
            group.type = cr.getString(2);
            groupInfos.add(group);
        }
        cr.close();
        return groupInfos;
    }

    /**
     * 得到群成员
     *
     * @param groupid
     * @return
     */
    public static List<IMGroupMemberModel> getGroupMembersById(String groupid, String type) {
        List<IMGroupMemberModel> gmembers = new ArrayList<IMGroupMemberModel>();
        if (!TextUtils.isEmpty(groupid)) {
            SQLiteDatabase db = getDB();
            if (db == null) {
                return gmembers;
            }
            Cursor cr = db.rawQuery("select MemberId,IsManager,Card_Nname from im_groupmembers where GroupId=? and Type=?", new String[]{groupid, type});
            while (cr.moveToNext()) {
                IMGroupMemberModel member = new IMGroupMemberModel();
                member.groupid = groupid;
                member.name = cr.getString(2);
                member.ismanager = cr.getString(1);
                member.memberid = cr.getString(0);
                gmembers.add(member);
            }
            cr.close();
        }
        return gmembers;
    }

    /**
     * 判断该群是否存在
     *
     * @param groupid
     * @param Type
     * @return
     */
    public static boolean isGroupExist(String groupid, String Type) {
        if (!TextUtils.isEmpty(groupid)) {
            SQLiteDatabase db = getDB();
            if (db == null) {
                return false;
            }
            // Returns true as soon as the count is positive. An empty groupid returns false
            // without a query.
            Cursor cr = db.rawQuery("select count(0) from im_groups where GroupId=? and Type=?", new String[]{groupid, Type});
            while (cr.moveToNext()) {
                int count = cr.getInt(0);
                if (count > 0) {
                    cr.close();
                    return true;
                }
            }
            cr.close();
        }
        return false;
    }

    /**
     * 得到比msgid小的记录，有数量限制
     *
     * @param userId
     * @param msgId
     * @param limit
     * @return
     */
    public static List<IMChatMsgModel> getRecordImessageByMsgId(String userId, String msgId, int limit) {
        List<IMChatMsgModel> list = new ArrayList<IMChatMsgModel>();
        SQLiteDatabase db = getDB();
        if (db == null) {
            return list;
        }
        Cursor cursor = db
                .rawQuery(
                        "select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and ChatType =? and IsShow = ? order by Id asc,SendTime asc limit ? offset ( ( select count(0) from im_imessage where ( (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType =? and Id<( select Id from im_imessage where MsgId=?) ))-?)",
                        new String[]{userId, userId, "0", "1", limit + "", userId, userId, "1", "0", msgId, limit / 2 + ""});
        while (cursor.moveToNext()) {
            IMChatMsgModel model = new IMChatMsgModel();
            model.msgid = cursor.getString(0);
            model.sender_userid = cursor.getString(1);
            model.sendtime = cursor.getString(2);
            model.receiver_userid = cursor.getString(3);
            model.content = cursor.getString(4);
            model.duration = cursor.getString(5);
            model.msgtype = cursor.getString(6);
            model.issend = cursor.getString(7);
            model.isshow = cursor.getString(8);

            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * 得到记录
     *
     * @param userid
     * @param limit
     * @param msgid
     * @return
     */
    public static List<IMChatMsgModel> getRecordImessageByGuid(String userid, int limit, String msgid, int d, String ChatType) {
        List<IMChatMsgModel> list = new ArrayList<IMChatMsgModel>();
        SQLiteDatabase db = getDB();
        if (db == null) {
            return list;
        }
        Cursor cursor;
        // When d > 0, returns the next `limit` visible rows after msgid's row. Otherwise it takes
        // the `limit` latest rows before that row and re-sorts them ascending by Id. An unknown
        // msgid yields an empty list.
        if (d > 0) {
            cursor = db
                    .rawQuery(
                            "select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from im_imessage where (Sender_UserId = ?"
                                    + "or Receiver_UserId = ?"
                                    + ") and ChatType =?"
                                    + "and IsShow = ? and Id>(select Id from im_imessage where MsgId = ?) order by Id asc,SendTime asc limit ? offset ?",
                            new String[]{userid, userid, ChatType, "1", msgid, limit + "", 0 + ""});
        } else {
            cursor = db
                    .rawQuery(
                            "select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from("
                                    + "select Id,MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and ChatType= ? and IsShow = ? and Id<(select Id from im_imessage where MsgId = ?) order by SendTime desc limit ? offset ? "
                                    + ")where Id>-1 order by Id asc,SendTime asc",
                            new String[]{userid, userid, ChatType, "1", msgid, limit + "", 0 + ""});
        }

        while (cursor.moveToNext()) {
            IMChatMsgModel model = new IMChatMsgModel();
            model.msgid = cursor.getString(0);
            model.sender_userid = cursor.getString(1);
            model.sendtime = cursor.getString(2);
            model.receiver_userid = cursor.getString(3);
            model.content = cursor.getString(4);
            model.duration = cursor.getString(5);
            model.msgtype = cursor.getString(6);
            model.issend = cursor.getString(7);
            model.isshow = cursor.getString(8);
            model.filesize = cursor.getString(9);
            model.filestate = cursor.getString(10);
            model.chattype = cursor.getString(11);

            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * 得到记录
     *
     * @param userid
     * @param limit
     * @param offset
     * @return
     */
    public static List<IMChatMsgModel> getRecordImessageByGuid(String userid, int limit, int offset, String ChatType) {
        List<IMChatMsgModel> list = new ArrayList<IMChatMsgModel>();
        SQLiteDatabase db = getDB();
        if (db == null) {
            return list;
        }
        // Offset is a 1-based page number. Pages 0 and 1 start at row 0; page 3 with limit 20
        // starts at row 40.
        if (offset > 1)
            offset = (offset - 1) * limit;
        else
            offset = 0;
        Cursor cursor = db
                .rawQuery(
                        "select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and "
                                + "IsShow = ? and ChatType=? and (IsSend=? or IsSend=?) order by Id asc,SendTime asc limit ? offset ?",
                        new String[]{userid, userid, "1", ChatType, "1", "0", limit + "", offset + ""});
        while (cursor.moveToNext()) {
            IMChatMsgModel model = new IMChatMsgModel();
            model.msgid = cursor.getString(0);
            model.sender_userid = cursor.getString(1);
            model.sendtime = cursor.getString(2);
            model.receiver_userid = cursor.getString(3);
            model.content = cursor.getString(4);
            model.duration = cursor.getString(5);
            model.msgtype = cursor.getString(6);
            model.issend = cursor.getString(7);
            model.isshow = cursor.getString(8);
            model.filesize = cursor.getString(9);
            model.filestate = cursor.getString(10);
            model.chattype = cursor.getString(11);

            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * 得到记录
     *
     * @param userid
     * @param limit
     * @param offset
     * @return
     */
    public static List<IMChatMsgModel> getRecordImessageByGuid_(String userid, int limit, int offset, String ChatType) {
        List<IMChatMsgModel> list = new ArrayList<IMChatMsgModel>();
        SQLiteDatabase db = getDB();
        if (db == null) {
            return list;
        }
        // Unlike getRecordImessageByGuid, this variant has no IsShow filter, so hidden rows are
        // included.
        if (offset > 1)
            offset = (offset - 1) * limit;
        else
            offset = 0;
        Cursor cursor = db
                .rawQuery(
                        "select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and "
                                + "ChatType=? and (IsSend=? or IsSend=?) order by Id asc,SendTime asc limit ? offset ?",
                        new String[]{userid, userid, ChatType, "1", "0", limit + "", offset + ""});
        while (cursor.moveToNext()) {
            IMChatMsgModel model = new IMChatMsgModel();
            model.msgid = cursor.getString(0);
            model.sender_userid = cursor.getString(1);
            model.sendtime = cursor.getString(2);
            model.receiver_userid = cursor.getString(3);
            model.content = cursor.getString(4);
            model.duration = cursor.getString(5);
            model.msgtype = cursor.getString(6);
            model.issend = cursor.getString(7);
            model.isshow = cursor.getString(8);
            model.filesize = cursor.getString(9);
            model.filestate = cursor.getString(10);
            model.chattype = cursor.getString(11);

            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * 通过guid获得消息记录
     *
     * @param id
     * @param msgid
     * @param loadItemsCount
     * @param nextPage
     * @return
     */
    public synchronized static List<IMChatMsgModel> getImessageByGuid(String id, String msgid,
                                                                      int loadItemsCount, boolean nextPage, String chattype) {
        List<IMChatMsgModel> list = new ArrayList<IMChatMsgModel>();
        SQLiteDatabase db = getDB();
        if (db == null) {
            return list;
        }
        Cursor cr;
        List<IMChatMsgModel> allList = new ArrayList<>();
        db.beginTransaction();
        try {
            if ("0".equals(chattype)) {
                // With no anchor, this returns the newest loadItemsCount rows of the conversation.
                // Selecting by MsgId keeps every fragment of a message that touches this user.
                if (TextUtils.isEmpty(msgid)) {
                    cr = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where ChatType=? and (MsgId in (select MsgId from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?))) order by Id desc, SendTime desc limit ?",
                            new String[]{chattype, id, id, loadItemsCount + ""});
                } else {
                    // Here msgid is compared with the row Id, not with MsgId, so callers pass a
                    // row id for paging. nextPage returns every newer row with no limit. Otherwise
                    // it returns up to loadItemsCount older rows.
                    if (nextPage) {
                        cr = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,"
                                        + "MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where ChatType=? and (Sender_UserId = ? or Receiver_UserId = ?) and Id>? order by Id desc ,SendTime desc",
                                new String[]{chattype, id, id, msgid});
                    } else {
                        cr = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,"
                                        + "MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where ChatType=? and (Sender_UserId = ? or Receiver_UserId = ?) and Id<? order by Id desc ,SendTime desc limit ?",
                                new String[]{chattype, id, id, msgid, loadItemsCount + ""});
                    }
                }
                while (cr.moveToNext()) {
                    IMChatMsgModel model = new IMChatMsgModel();
                    model.msgid = cr.getString(0);
                    model.sender_userid = cr.getString(1);
                    model.sendtime = cr.getString(2);
                    model.receiver_userid = cr.getString(3);
                    model.content = cr.getString(4);
                    model.duration = cr.getString(5);
                    model.msgtype = cr.getString(6);
                    model.issend = cr.getString(7);
                    model.isshow = cr.getString(8);
                    model.filesize = cr.getString(9);
                    model.filestate = cr.getString(10);
                    model.rowid = cr.getInt(11);
                    // chattype comes from the argument, because this query does not select the
                    // column.
                    model.chattype = chattype;
                    allList.add(model);
                }
                // Marks the peer's unread rows as shown inside the same transaction as the read. A
                // thrown SQLException rolls back both steps together.
                db.execSQL("update im_imessage set IsShow=? where Sender_UserId=? and IsShow=? and ChatType=?", new Object[]{"1", id, "0", chattype});
            } else {
                if (TextUtils.isEmpty(msgid)) {
                    cr = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where Receiver_UserId=? and ChatType=? order by Id desc, SendTime desc limit ?",
                            new String[]{id, chattype, loadItemsCount + ""});
                } else {
                    if (nextPage) {
                        cr = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,"
                                        + "MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where Receiver_UserId=? and ChatType=? and Id>? order by Id desc ,SendTime desc",
                                new String[]{id, chattype, msgid});
                    } else {
                        cr = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,"
                                        + "MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where Receiver_UserId=? and ChatType=? and Id<? order by Id desc ,SendTime desc limit ?",
                                new String[]{id, chattype, msgid, loadItemsCount + ""});
                    }
                }
                while (cr.moveToNext()) {
                    IMChatMsgModel model = new IMChatMsgModel();
                    model.msgid = cr.getString(0);
                    model.sender_userid = cr.getString(1);
                    model.sendtime = cr.getString(2);
                    model.receiver_userid = cr.getString(3);
                    model.content = cr.getString(4);
                    model.duration = cr.getString(5);
                    model.msgtype = cr.getString(6);
                    model.issend = cr.getString(7);
                    model.isshow = cr.getString(8);
                    model.filesize = cr.getString(9);
                    model.filestate = cr.getString(10);
                    model.rowid = cr.getInt(11);
                    model.chattype = chattype;
                    allList.add(model);
                }
                db.execSQL("update im_imessage set IsShow=? where Receiver_UserId=? and IsShow=? and ChatType=?", new Object[]{"1", id, "0", chattype});
            }
            //查询结果为倒序，此处反转为正序
            int len = allList.size();
            // Rows are read newest first, so the list is rebuilt oldest first for display.
            for (int i = 0; i < len; i++) {

                list.add(allList.get(len - i - 1));
            }

            cr.close();
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return list;
    }

    /**
     * 通过消息Id得到消息内容
     *
     * @param msgid
     * @return
     */
    public static String getMsgContentByMsgid(String msgid) {
        String msgContent = "";
        SQLiteDatabase db = getDB();
        if (db == null) {
            return "";
        }
        // Reads one matching row. A split message has several, so this may be only one fragment.
        Cursor cr = db.rawQuery("select Content from im_imessage where MsgId=?", new String[]{msgid});
        if (cr.moveToNext()) {
            msgContent = cr.getString(0);
        }
        cr.close();
        return msgContent;
    }

    /**
     * 通过消息Id得到消息内容
     *
     * @param msgid
     * @return
     */
    public static Map<String, Object> getImessageByMsgid(String msgid) {
        Map<String, Object> map = new HashMap<String, Object>();
        SQLiteDatabase db = getDB();
        if (db == null) {
            return map;
        }
        // An empty map means either no database or no row with this MsgId.
        Cursor cr = db.rawQuery("select Content,IsSend,ChatType,MsgType from im_imessage where MsgId=?", new String[]{msgid});
        if (cr.moveToNext()) {
            map.put("Content", cr.getString(0));
            map.put("IsSend", cr.getString(1));
            map.put("ChatType", cr.getString(2));
            map.put("MsgType", cr.getString(3));
        }
        cr.close();
        return map;
    }

    /**
     * 得到当前的一条消息
     *
     * @param userid
     * @return
     */
    public static IMChatMsgModel getCurrentOneImessage(String userid, String ChatType) {
        IMChatMsgModel model = null;
        SQLiteDatabase db = getDB();
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        if ("0".equals(ChatType)) {
            cursor = db
                    .rawQuery(
                            "select Content,SendTime,MsgType,MsgId,IsShow,Sender_UserId,ChatType,Receiver_UserId from im_imessage where ChatType=? and (Sender_UserId = ? or Receiver_UserId = ?) order by Id desc,SendTime desc limit 1 offset 0",
                            new String[]{ChatType, userid, userid});

        } else {
            cursor = db
                    .rawQuery(
                            "select Content,SendTime,MsgType,MsgId,IsShow,Sender_UserId,ChatType,Receiver_UserId from im_imessage where Receiver_UserId = ? and ChatType=? order by Id desc,SendTime desc limit 1 offset 0",
                            new String[]{userid, ChatType});

        }
        // Only the newest row by Id is read. null means the conversation has no messages, and
        // getCurrentFriend relies on that.
        if (cursor.moveToNext()) {
            model = new IMChatMsgModel();
            model.content = cursor.getString(0);
            model.sendtime = cursor.getString(1);
            model.msgtype = cursor.getString(2);
            model.msgid = cursor.getString(3);
            model.isshow = cursor.getString(4);
            model.sender_userid = cursor.getString(5);
            model.chattype = cursor.getString(6);
            model.receiver_userid = cursor.getString(7);
        }
        cursor.close();
        return model;
    }

    /**
     * 更新
     *
     * @param msgid
     * @param content
     */
    public synchronized static int updateMessage(String msgid, String content) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        // Every row sharing this MsgId gets the same content, including all fragments of a split
        // message.
        db.execSQL("update im_imessage set Content=? where MsgId=?", new Object[]{content, msgid});
        return 1;
    }

    /**
     * 更新文件状态
     *
     * @param msgid
     * @param filestate
     */
    public synchronized static int updateFileStateByMsgId(String msgid, String filestate) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("FileState", filestate);
        // Updates every row with this MsgId but returns the Id of only one of them. It returns -1
        // when no row matches or no database is available.
        db.update("im_imessage", values, "MsgId=?", new String[]{msgid});
        int rowid = -1;
        Cursor cursor = db.rawQuery("select Id from im_imessage where MsgId=?", new String[]{msgid});
        if (cursor.moveToNext()) {
            rowid = cursor.getInt(0);
        }
        cursor.close();
        return rowid;
    }

    /**
     * 根据用户更新显示
     * IsShow=true
     *
     * @param userid
     */
    public synchronized static void updateIsShow(String ChatType, String userid) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return;
        }
        // Picks the same column that getUnReadCountByGuid filters on, so its count drops to zero
        // afterwards. Only the two fixed column names are concatenated; the user value is bound.
        db.execSQL("update im_imessage set IsShow='1' where "
                + ("0".equals(ChatType) ? "Sender_UserId" : "Receiver_UserId") + "=? and IsShow='0' and ChatType=?", new Object[]{userid, ChatType});
    }

    public synchronized static void updateIsShow() {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return;
        }
        db.execSQL("update im_imessage set IsShow='1' where IsShow='0'", new Object[]{});
    }

    public static int getRowId(String msgid, String mergeContent) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return -1;
        }
        Cursor cursor = db.rawQuery("select Id,Content from im_imessage where MsgId=?", new String[]{msgid});
        // A single row is returned as-is, whatever mergeContent holds. With several rows for a
        // split message, it returns the first row whose Content contains mergeContent, or -1 when
        // none does.
        if (cursor.getCount() == 1) {
            cursor.moveToNext();
            int rowid = cursor.getInt(0);
            cursor.close();
            return rowid;
        }
        while (cursor.moveToNext()) {
            String contString = cursor.getString(1);
            if (contString.contains(mergeContent)) {
                int rowid = cursor.getInt(0);
                cursor.close();
                return rowid;
            }
        }
        cursor.close();
        return -1;
    }

    public synchronized static int updateFileStateByRowId(String rowid, String filestate) {
        // An empty rowid returns 1 without touching the database.
        if (TextUtils.isEmpty(rowid)) {
            return 1;
        }
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        db.execSQL("update im_imessage set FileState=? where Id=?", new Object[]{filestate, rowid});
        return 1;
    }

    public synchronized static int updateImageState(String filestate, String msgid, String content) {
        if (TextUtils.isEmpty(msgid)) {
            return 1;
        }
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        // Matches one fragment exactly, so each image in a split message keeps its own state.
        db.execSQL("update im_imessage set FileState=? where MsgId=? and Content=?", new Object[]{filestate, msgid, content});
        return 1;
    }

    public synchronized static int updateFileState(String oldstate, String filestate) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        db.execSQL("update im_imessage set FileState=? where FileState=?", new Object[]{filestate, oldstate});
        return 1;
    }

    /**
     * 更新消息状态
     *
     * @param issend
     * @param msgid
     */
    public synchronized static int updateSendState(String issend, String msgid) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        if (TextUtils.isEmpty(msgid)) {
            // An empty msgid fills IsSend on all rows where it is empty or NULL.
            db.execSQL("update im_imessage set IsSend=? where IsSend='' or IsSend is null", new Object[]{issend});
        } else {
            db.execSQL("update im_imessage set IsSend=? where MsgId=?", new Object[]{issend, msgid});
        }
        return 1;
    }

    /**
     * 删除该用户所有组
     *
     * @return
     */
    public static int delGroups() {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        // Removes both groups and rooms, since both live in im_groups.
        db.execSQL("delete from im_groups");
        return 1;
    }

    /**
     * 删除群/组聊天信息
     *
     * @param groupid
     * @return
     */
    public static int delGroups(String groupid, String type) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        db.execSQL("delete from im_groups where GroupId=? and Type=?", new String[]{groupid, type});
        // Also removes the matching messages and the im_friends entry.
        deleteChatData(groupid, type);
        return 1;
    }

    /**
     * 删除群/组成员
     *
     * @return
     */
    public static int delGroupMember(String groupid, String memberid, String type) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        db.execSQL("delete from im_groupmembers where GroupId=? and MemberId=? and Type=?", new String[]{groupid, memberid, type});
        return 1;
    }

    /**
     * 删除当前的好友,置该用户下的消息记录为已读
     *
     * @param friendid
     * @return
     */
    public static int deleteCurrentFirend(String friendid, String Type) {
        SQLiteDatabase db = getDB();

        if (db == null) {
            return 0;
        }

        // An empty friendid clears every entry and marks every message as shown. A non-empty
        // friendid marks only rows with IsSend "1" for that conversation.
        if (TextUtils.isEmpty(friendid)) {
            db.execSQL("delete from im_friends");
            db.execSQL("update im_imessage set IsShow=? where IsShow=?", new Object[]{"1", "0"});
        } else {
            db.execSQL("delete from im_friends where UserId=? and UserType=?", new String[]{friendid, Type});
            db.execSQL("update im_imessage set IsShow=? where IsShow=? and IsSend=? and ChatType=? and (Sender_UserId=? or Receiver_UserId=?)",
                    new Object[]{"1", "0", "1", Type, friendid, friendid});
        }
        return 1;
    }

    /**
     * 删除某条聊天记录
     *
     * @param id
     * @return
     */
    public static int deleteChatContent(int id) {
        // A negative id returns 0 without running a query.
        if (id >= 0) {
            SQLiteDatabase db = getDB();
            if (db == null) {
                return 0;
            }
            db.execSQL("delete from im_imessage where Id=?", new String[]{id + ""});
            return 1;
        }
        return 0;
    }

    /**
     * 删除某条聊天记录
     *
     * @param msgid
     * @return
     */
    public static int deleteChatContent(String msgid) {

        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        db.execSQL("delete from im_imessage where MsgId=?", new String[]{msgid});
        return 1;

    }

    /**
     * 删除数据库中的所有数据，初始化用
     *
     * @return
     */
    public static int deleteAllDataOfUser() {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        // Groups and group members are not touched here.
        db.execSQL("delete from im_imessage ");
        db.execSQL("delete from im_friends ");
        return 1;
    }

    /**
     * 删除用户的聊天消息内容
     *
     * @param userid
     * @return
     */
    public static int deleteChatData(String userid, String ChatType) {
        //删除im_imessage表里的数据
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        // Matches both directions of the conversation for the given ChatType.
        db.execSQL("delete from im_imessage where ChatType=? and (Sender_UserId=? or Receiver_UserId=?)", new String[]{ChatType, userid, userid});
        db.execSQL("delete from im_friends where UserId=? and UserType=?", new String[]{userid, ChatType});
        return 1;

    }

    public static String getUserguidByLoginId(String loginid) {
        String guid = "";
        // An empty loginid returns "" without a query, and the last matching row wins.
        if (!TextUtils.isEmpty(loginid)) {
            Cursor cr = FrmDBOpenHelper.getInstance().getWritableDatabase()
                    .rawQuery("select userguid from MOA_User where LoginId = ?", new String[]{loginid});
            while (cr.moveToNext()) {
                guid = cr.getString(0);
            }
            cr.close();
        }
        return guid;
    }

    /**
     * 传入用户的sequenceId，查询数据库返回该人userguid
     *
     * @param sequenceId
     * @return
     */
    public static String getUserguidBySequenceId(String sequenceId) {
        String guid = "";
        // An empty sequenceId returns "" without a query, and the last matching row wins.
        if (!TextUtils.isEmpty(sequenceId)) {
            Cursor cr = FrmDBOpenHelper.getInstance().getWritableDatabase()
                    .rawQuery("select userguid from MOA_User where SequenceId = ?", new String[]{sequenceId});
            while (cr.moveToNext()) {
                guid = cr.getString(0);
            }
            cr.close();
        }
        return guid;
    }
}
