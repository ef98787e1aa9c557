package com.bellelin.basdk.databases;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.bellelin.basdk.data.BAAVCmd;
import com.bellelin.basdk.data.BAApp;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BACollect;
import com.bellelin.basdk.data.BAFriendGrouping;
import com.bellelin.basdk.data.BAFriendInvitation;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.data.BAOrganize;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.utilites.BAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the IM data of the logged-in user through BAProvider.
 *
 * Relation rows (BAProvider.Relation) link a child to a parent by TYPE: "1" a user in a
 * department, "2" a friend in a friend grouping, "3" a member of a group (ExtData "1" marks a
 * manager, ExtData1 holds the member's nickname in the group).
 *
 * Message status: 7 sending, 1 sent, 3 acknowledged, 2 failed; a received message is 0 until it
 * is read, then 3.
 */
public class BADataHelper {

    private static final String RELATION_ORG_USER = "1";
    private static final String RELATION_FRIEND = "2";
    private static final String RELATION_GROUP_MEMBER = "3";

    private static final int STATUS_UNREAD = 0;
    private static final int STATUS_READ = 3;

    private static Context context;
    private static String dbName;
    private static BADB searchDB;
    private static String searchDBName;

    /** Users read by id, kept until clearMap or a change of the user table. */
    private static final Map<String, BAUser> userMap = new HashMap<String, BAUser>();
    private static ContentObserver userObserver;
    private static ContentResolver observedResolver;

    public BADataHelper(Context cxt) {
        keep(cxt);
    }

    private static ContentResolver resolver(Context cxt) {
        keep(cxt);
        return context.getContentResolver();
    }

    private static void keep(Context cxt) {
        if (cxt != null) {
            context = cxt.getApplicationContext() != null ? cxt.getApplicationContext() : cxt;
        }
    }

    /** Switches to the database of another user; the provider opens it on its next call. */
    public static synchronized void setDBName(String name) {
        dbName = name;
        BAProvider.setDBName(name);
        clearMap();
    }

    public static void clearMap() {
        synchronized (userMap) {
            userMap.clear();
        }
    }

    private static Uri tableUri(String tableName) {
        return Uri.parse("content://" + BAProvider.AUTHORITY + "/" + tableName);
    }

    private static String str(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        return i < 0 ? null : c.getString(i);
    }

    private static int integer(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        return i < 0 || c.isNull(i) ? 0 : c.getInt(i);
    }

    private static long lng(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
    }

    private static int count(Context cxt, Uri uri, String where, String[] args) {
        Cursor c = resolver(cxt).query(uri, null, where, args, null);
        if (c == null) {
            return 0;
        }
        int n = c.getCount();
        c.close();
        return n;
    }

    private static boolean exists(Context cxt, Uri uri, String where, String[] args) {
        return count(cxt, uri, where, args) > 0;
    }

    /** Bulk insert of rows made elsewhere (org tree, users, relations) into the named table. */
    public static void insertInfo(String tableName, ArrayList<ContentValues> values) {
        if (context == null || values == null || values.size() == 0) {
            return;
        }
        if (BAProvider.User.Table_Name.equals(tableName)) {
            clearMap();
        }
        context.getContentResolver().bulkInsert(tableUri(tableName), values.toArray(new ContentValues[values.size()]));
    }

    // ---------------------------------------------------------------- users

    private static BAUser toUser(Cursor c) {
        BAUser user = new BAUser();
        user.setID(str(c, BAProvider.User._ID));
        user.setSex(str(c, BAProvider.User.Col_SEX));
        user.setPic(str(c, BAProvider.User.Col_PIC));
        user.setJob(str(c, BAProvider.User.Col_JOB));
        user.setDepartment(str(c, BAProvider.User.Col_DEP));
        user.setName(str(c, BAProvider.User.Col_NAME));
        user.setNote(str(c, BAProvider.User.Col_NOTE));
        user.setEmail(str(c, BAProvider.User.Col_EMAIL));
        user.setLogin(str(c, BAProvider.User.Col_LOGIN));
        user.setStatus(str(c, BAProvider.User.Col_STATUS));
        user.setNameSP(str(c, BAProvider.User.Col_NAMESP));
        user.setMobile(str(c, BAProvider.User.Col_MOBILE));
        user.setOPhone(str(c, BAProvider.User.Col_OPHONE));
        user.setSsid(str(c, BAProvider.User.Col_SSID));
        user.setBirthday(integer(c, BAProvider.User.Col_BIRTHDAY));
        user.setNameAllSP(str(c, BAProvider.User.Col_NAMEALLSP));
        user.setJobNum(str(c, BAProvider.User.Col_JOBNUMBER));
        user.setRoomNum(str(c, BAProvider.User.Col_ROOMNUMBER));
        user.setShortNum(str(c, BAProvider.User.Col_SHORTNUMBER));
        user.setUserStatus(str(c, BAProvider.User.Col_USERSTATUS));
        user.setLastOffDate(str(c, BAProvider.User.Col_LASTOFFDATE));
        user.setLevel(integer(c, BAProvider.User.Col_LEVEL));
        return user;
    }

    private static ContentValues userValues(BAUser user) {
        ContentValues v = new ContentValues();
        v.put(BAProvider.User._ID, user.getID());
        v.put(BAProvider.User.Col_SEX, user.getSex());
        v.put(BAProvider.User.Col_PIC, user.getPic());
        v.put(BAProvider.User.Col_JOB, user.getJob());
        v.put(BAProvider.User.Col_DEP, user.getDepartment());
        v.put(BAProvider.User.Col_NAME, user.getName());
        v.put(BAProvider.User.Col_NOTE, user.getNote());
        v.put(BAProvider.User.Col_EMAIL, user.getEmail());
        v.put(BAProvider.User.Col_LOGIN, user.getLogin());
        v.put(BAProvider.User.Col_STATUS, user.getStatus());
        v.put(BAProvider.User.Col_NAMESP, user.getNameSP());
        v.put(BAProvider.User.Col_MOBILE, user.getMobile());
        v.put(BAProvider.User.Col_OPHONE, user.getOPhone());
        v.put(BAProvider.User.Col_SSID, user.getSsid());
        v.put(BAProvider.User.Col_BIRTHDAY, user.getBirthday());
        v.put(BAProvider.User.Col_NAMEALLSP, user.getNameAllSP());
        v.put(BAProvider.User.Col_JOBNUMBER, user.getJobNum());
        v.put(BAProvider.User.Col_ROOMNUMBER, user.getRoomNum());
        v.put(BAProvider.User.Col_SHORTNUMBER, user.getShortNum());
        v.put(BAProvider.User.Col_USERSTATUS, user.getUserStatus());
        v.put(BAProvider.User.Col_LASTOFFDATE, user.getLastOffDate());
        v.put(BAProvider.User.Col_LEVEL, user.getLevel());
        return v;
    }

    private static List<BAUser> queryUsers(Context cxt, String where, String[] args, String order) {
        List<BAUser> list = new ArrayList<BAUser>();
        Cursor c = resolver(cxt).query(BAProvider.User.CONTENT_URI, BAProvider.User.Projection, where, args, order);
        if (c == null) {
            return list;
        }
        while (c.moveToNext()) {
            list.add(toUser(c));
        }
        c.close();
        return list;
    }

    public static BAUser getUserByID(Context cxt, String userID) {
        if (TextUtils.isEmpty(userID)) {
            return null;
        }
        watchUsers(cxt);
        synchronized (userMap) {
            if (userMap.containsKey(userID)) {
                return userMap.get(userID);
            }
        }
        List<BAUser> list = queryUsers(cxt, BAProvider.User._ID + "=?", new String[]{userID}, null);
        BAUser user = list.size() > 0 ? list.get(0) : null;
        if (user != null) {
            synchronized (userMap) {
                userMap.put(userID, user);
            }
        }
        return user;
    }

    /** Empties the user cache whenever the user table changes through the provider. */
    private static synchronized void watchUsers(Context cxt) {
        ContentResolver cr = resolver(cxt);
        if (cr == observedResolver) {
            return;
        }
        if (userObserver == null) {
            userObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    clearMap();
                }
            };
        }
        clearMap();
        cr.registerContentObserver(BAProvider.User.CONTENT_URI, true, userObserver);
        observedResolver = cr;
    }

    public static void insertUserInfo(Context cxt, BAUser user) {
        if (user == null || TextUtils.isEmpty(user.getID())) {
            return;
        }
        resolver(cxt).insert(BAProvider.User.CONTENT_URI, userValues(user));
        synchronized (userMap) {
            userMap.remove(user.getID());
        }
    }

    public static void updateUserInfo(Context cxt, BAUser user) {
        insertUserInfo(cxt, user);
    }

    /** Users placed directly in the department. */
    public static List<BAUser> getUsersByParentID(Context cxt, String orgID) {
        List<BAUser> list = new ArrayList<BAUser>();
        for (String id : relationChildren(cxt, orgID, RELATION_ORG_USER)) {
            BAUser user = getUserByID(cxt, id);
            if (user != null) {
                list.add(user);
            }
        }
        return list;
    }

    public static Integer getUserCountByOrgID(String orgID) {
        if (context == null) {
            return 0;
        }
        return count(context, BAProvider.Relation.CONTENT_URI,
                BAProvider.Relation.Col_PARENTID + "=? AND " + BAProvider.Relation.Col_TYPE + "=?",
                new String[]{orgID, RELATION_ORG_USER});
    }

    // ---------------------------------------------------------------- relations

    private static List<String> relationChildren(Context cxt, String parentID, String type) {
        List<String> ids = new ArrayList<String>();
        Cursor c = resolver(cxt).query(BAProvider.Relation.CONTENT_URI, BAProvider.Relation.Projection,
                BAProvider.Relation.Col_PARENTID + "=? AND " + BAProvider.Relation.Col_TYPE + "=?",
                new String[]{parentID == null ? "" : parentID, type}, BAProvider.Relation.Col_Index);
        if (c == null) {
            return ids;
        }
        while (c.moveToNext()) {
            ids.add(str(c, BAProvider.Relation.Col_CHILDID));
        }
        c.close();
        return ids;
    }

    private static List<String> relationParents(Context cxt, String childID, String type) {
        List<String> ids = new ArrayList<String>();
        Cursor c = resolver(cxt).query(BAProvider.Relation.CONTENT_URI, BAProvider.Relation.Projection,
                BAProvider.Relation.Col_CHILDID + "=? AND " + BAProvider.Relation.Col_TYPE + "=?",
                new String[]{childID, type}, null);
        if (c == null) {
            return ids;
        }
        while (c.moveToNext()) {
            ids.add(str(c, BAProvider.Relation.Col_PARENTID));
        }
        c.close();
        return ids;
    }

    // ---------------------------------------------------------------- departments

    private static BAOrganize toOrg(Cursor c) {
        BAOrganize org = new BAOrganize();
        org.setID(str(c, BAProvider.Organize._ID));
        org.setName(str(c, BAProvider.Organize.Col_NAME));
        org.setParentID(str(c, BAProvider.Organize.Col_PARENTID));
        org.setSsid(str(c, BAProvider.Organize.Col_SAASID));
        org.setIndex(integer(c, BAProvider.Organize.Col_INDEX));
        return org;
    }

    private static List<BAOrganize> queryOrgs(Context cxt, String where, String[] args) {
        List<BAOrganize> list = new ArrayList<BAOrganize>();
        Cursor c = resolver(cxt).query(BAProvider.Organize.CONTENT_URI, BAProvider.Organize.Projection, where, args,
                "CAST(" + BAProvider.Organize.Col_INDEX + " AS INTEGER)");
        if (c == null) {
            return list;
        }
        while (c.moveToNext()) {
            list.add(toOrg(c));
        }
        c.close();
        return list;
    }

    public static BAOrganize getOrgByOrgID(Context cxt, String orgID) {
        if (TextUtils.isEmpty(orgID)) {
            return null;
        }
        List<BAOrganize> list = queryOrgs(cxt, BAProvider.Organize._ID + "=?", new String[]{orgID});
        return list.size() > 0 ? list.get(0) : null;
    }

    /** Child departments; a null or empty parent gives the top departments. */
    public static List<BAOrganize> getOrgByParentID(Context cxt, String parentID) {
        if (TextUtils.isEmpty(parentID)) {
            return queryOrgs(cxt, BAProvider.Organize.Col_PARENTID + " IS NULL OR "
                    + BAProvider.Organize.Col_PARENTID + "=? OR " + BAProvider.Organize.Col_PARENTID + "=?", new String[]{"", "0"});
        }
        return queryOrgs(cxt, BAProvider.Organize.Col_PARENTID + "=?", new String[]{parentID});
    }

    public static List<BAOrganize> getOrgsByUserID(Context cxt, String userID) {
        List<BAOrganize> list = new ArrayList<BAOrganize>();
        for (String id : relationParents(cxt, userID, RELATION_ORG_USER)) {
            BAOrganize org = getOrgByOrgID(cxt, id);
            if (org != null) {
                list.add(org);
            }
        }
        return list;
    }

    /** The ids of every stored department, comma separated. */
    public static String getAllOrgIDs(Context cxt) {
        StringBuilder ids = new StringBuilder();
        Cursor c = resolver(cxt).query(BAProvider.Organize.CONTENT_URI, new String[]{BAProvider.Organize._ID}, null, null, null);
        if (c == null) {
            return "";
        }
        while (c.moveToNext()) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(c.getString(0));
        }
        c.close();
        return ids.toString();
    }

    // ---------------------------------------------------------------- groups

    private static BAGroup toGroup(Cursor c) {
        BAGroup group = new BAGroup();
        group.setID(str(c, BAProvider.Groups._ID));
        group.setName(str(c, BAProvider.Groups.Col_NAME));
        group.setSsid(str(c, BAProvider.Groups.Col_SSID));
        group.setIndex(integer(c, BAProvider.Groups.Col_INDEX));
        group.setType(integer(c, BAProvider.Groups.Col_TYPE));
        group.setOwnerID(str(c, BAProvider.Groups.Col_OWNERID));
        group.setOwnerName(str(c, BAProvider.Groups.Col_OWNERNAME));
        group.setPic(str(c, BAProvider.Groups.Col_PIC));
        group.setUserCount(integer(c, BAProvider.Groups.Col_USERCOUNT));
        group.setMemberCount(integer(c, BAProvider.Groups.Col_MEMBERCOUNT));
        group.setFlag(integer(c, BAProvider.Groups.Col_FLAG));
        group.setVisiterAce(integer(c, BAProvider.Groups.Col_VISITERACE));
        group.setCreateDate(str(c, BAProvider.Groups.Col_CREATEDATE));
        group.setNote(str(c, BAProvider.Groups.Col_NOTE));
        group.setDesc(str(c, BAProvider.Groups.Col_DESC));
        group.setTag(str(c, BAProvider.Groups.Col_TAG));
        return group;
    }

    public static BAGroup getGroupByID(Context cxt, String groupID) {
        if (TextUtils.isEmpty(groupID)) {
            return null;
        }
        Cursor c = resolver(cxt).query(BAProvider.Groups.CONTENT_URI, BAProvider.Groups.Projection,
                BAProvider.Groups._ID + "=?", new String[]{groupID}, null);
        if (c == null) {
            return null;
        }
        BAGroup group = c.moveToFirst() ? toGroup(c) : null;
        c.close();
        return group;
    }

    public static List<BAGroup> getGroups(Context cxt) {
        List<BAGroup> list = new ArrayList<BAGroup>();
        Cursor c = resolver(cxt).query(BAProvider.Groups.CONTENT_URI, BAProvider.Groups.Projection, null, null,
                BAProvider.Groups.Col_CREATEDATE + " asc");
        if (c == null) {
            return list;
        }
        while (c.moveToNext()) {
            list.add(toGroup(c));
        }
        c.close();
        return list;
    }

    /** Writes the group's stored fields, adding the group when it is new. */
    public static void updateGroupInfo(Context cxt, BAGroup group) {
        if (group == null || TextUtils.isEmpty(group.getID())) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put(BAProvider.Groups._ID, group.getID());
        v.put(BAProvider.Groups.Col_NAME, group.getName());
        v.put(BAProvider.Groups.Col_SSID, group.getSsid());
        v.put(BAProvider.Groups.Col_INDEX, group.getIndex());
        v.put(BAProvider.Groups.Col_TYPE, group.getType());
        v.put(BAProvider.Groups.Col_OWNERID, group.getOwnerID());
        v.put(BAProvider.Groups.Col_OWNERNAME, group.getOwnerName());
        v.put(BAProvider.Groups.Col_PIC, group.getPic());
        v.put(BAProvider.Groups.Col_USERCOUNT, group.getUserCount());
        v.put(BAProvider.Groups.Col_MEMBERCOUNT, group.getMemberCount());
        v.put(BAProvider.Groups.Col_FLAG, group.getFlag());
        v.put(BAProvider.Groups.Col_VISITERACE, group.getVisiterAce());
        v.put(BAProvider.Groups.Col_CREATEDATE, group.getCreateDate());
        v.put(BAProvider.Groups.Col_NOTE, group.getNote());
        v.put(BAProvider.Groups.Col_DESC, group.getDesc());
        v.put(BAProvider.Groups.Col_TAG, group.getTag());
        resolver(cxt).insert(BAProvider.Groups.CONTENT_URI, v);
    }

    private static final String MEMBER_WHERE = BAProvider.Relation.Col_PARENTID + "=? AND "
            + BAProvider.Relation.Col_CHILDID + "=? AND " + BAProvider.Relation.Col_TYPE + "=?";

    /** Adds the users as members of the group and stores the new member count. */
    public static void addGroupMembers(Context cxt, BAGroup group, List<String> userIDs) {
        if (group == null || userIDs == null) {
            return;
        }
        ContentResolver cr = resolver(cxt);
        for (String id : userIDs) {
            String[] args = new String[]{group.getID(), id, RELATION_GROUP_MEMBER};
            if (exists(cxt, BAProvider.Relation.CONTENT_URI, MEMBER_WHERE, args)) {
                continue;
            }
            ContentValues v = new ContentValues();
            v.put(BAProvider.Relation.Col_PARENTID, group.getID());
            v.put(BAProvider.Relation.Col_CHILDID, id);
            v.put(BAProvider.Relation.Col_TYPE, RELATION_GROUP_MEMBER);
            v.put(BAProvider.Relation.Col_SAASID, group.getSsid());
            cr.insert(BAProvider.Relation.CONTENT_URI, v);
        }
        storeMemberCount(cxt, group);
    }

    public static void removeGroupMembers(Context cxt, BAGroup group, List<String> userIDs) {
        if (group == null || userIDs == null) {
            return;
        }
        for (String id : userIDs) {
            resolver(cxt).delete(BAProvider.Relation.CONTENT_URI, MEMBER_WHERE,
                    new String[]{group.getID(), id, RELATION_GROUP_MEMBER});
        }
        storeMemberCount(cxt, group);
    }

    /** Removes a group the user no longer belongs to (left, removed, dissolved) with its members. */
    public static void deleteGroup(Context cxt, String groupID) {
        resolver(cxt).delete(BAProvider.Relation.CONTENT_URI, BAProvider.Relation.Col_PARENTID + "=? AND "
                + BAProvider.Relation.Col_TYPE + "=?", new String[]{groupID, RELATION_GROUP_MEMBER});
        resolver(cxt).delete(BAProvider.Groups.CONTENT_URI, BAProvider.Groups._ID + "=?", new String[]{groupID});
    }

    private static void storeMemberCount(Context cxt, BAGroup group) {
        int n = relationChildren(cxt, group.getID(), RELATION_GROUP_MEMBER).size();
        group.setMemberCount(n);
        ContentValues v = new ContentValues();
        v.put(BAProvider.Groups.Col_MEMBERCOUNT, n);
        resolver(cxt).update(BAProvider.Groups.CONTENT_URI, v, BAProvider.Groups._ID + "=?", new String[]{group.getID()});
    }

    public static String getGroupUserNickname(Context cxt, String groupID, String userID) {
        Cursor c = resolver(cxt).query(BAProvider.Relation.CONTENT_URI, BAProvider.Relation.Projection, MEMBER_WHERE,
                new String[]{groupID, userID, RELATION_GROUP_MEMBER}, null);
        if (c == null) {
            return null;
        }
        String nick = c.moveToFirst() ? str(c, BAProvider.Relation.Col_ExtData1) : null;
        c.close();
        return nick;
    }

    // ---------------------------------------------------------------- friends

    private static BAFriendGrouping toGrouping(Cursor c) {
        BAFriendGrouping g = new BAFriendGrouping();
        g.setID(str(c, BAProvider.FriendGrouping._ID));
        g.setName(str(c, BAProvider.FriendGrouping.Col_NAME));
        g.setSsid(str(c, BAProvider.FriendGrouping.Col_SAASID));
        g.setCreateDate(str(c, BAProvider.FriendGrouping.Col_CREATEDATE));
        return g;
    }

    public static List<BAFriendGrouping> getFriendGroupings(Context cxt) {
        List<BAFriendGrouping> list = new ArrayList<BAFriendGrouping>();
        Cursor c = resolver(cxt).query(BAProvider.FriendGrouping.CONTENT_URI, BAProvider.FriendGrouping.Projection,
                null, null, BAProvider.FriendGrouping.Col_CREATEDATE + " asc");
        if (c == null) {
            return list;
        }
        while (c.moveToNext()) {
            list.add(toGrouping(c));
        }
        c.close();
        return list;
    }

    public static List<BAFriendGrouping> getGroupingsByUserID(Context cxt, String userID) {
        List<String> ids = relationParents(cxt, userID, RELATION_FRIEND);
        List<BAFriendGrouping> list = new ArrayList<BAFriendGrouping>();
        for (BAFriendGrouping g : getFriendGroupings(cxt)) {
            if (ids.contains(g.getID())) {
                list.add(g);
            }
        }
        return list;
    }

    public static List<String> getFriendIdsByGroupingID(Context cxt, String groupingID) {
        return relationChildren(cxt, groupingID, RELATION_FRIEND);
    }

    /**
     * Friends in the grouping, or in any grouping when groupingID is empty, whose name contains
     * keyWord (every friend when keyWord is empty).
     */
    public static List<BAUser> getFriendsByGroupingID(Context cxt, String groupingID, String keyWord) {
        List<String> ids;
        if (TextUtils.isEmpty(groupingID)) {
            ids = new ArrayList<String>();
            Cursor c = resolver(cxt).query(BAProvider.Relation.CONTENT_URI, BAProvider.Relation.Projection,
                    BAProvider.Relation.Col_TYPE + "=?", new String[]{RELATION_FRIEND}, null);
            if (c != null) {
                while (c.moveToNext()) {
                    String id = str(c, BAProvider.Relation.Col_CHILDID);
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
                c.close();
            }
        } else {
            ids = getFriendIdsByGroupingID(cxt, groupingID);
        }
        List<BAUser> list = new ArrayList<BAUser>();
        for (String id : ids) {
            BAUser user = getUserByID(cxt, id);
            if (user == null) {
                continue;
            }
            if (TextUtils.isEmpty(keyWord) || (user.getName() != null && user.getName().contains(keyWord))) {
                list.add(user);
            }
        }
        return list;
    }

    public static boolean isFriend(Context cxt, String userID) {
        return exists(cxt, BAProvider.Relation.CONTENT_URI,
                BAProvider.Relation.Col_CHILDID + "=? AND " + BAProvider.Relation.Col_TYPE + "=?",
                new String[]{userID, RELATION_FRIEND});
    }

    public static ArrayList<BAFriendInvitation> getAllFriendInvitation(Context cxt) {
        ArrayList<BAFriendInvitation> list = new ArrayList<BAFriendInvitation>();
        Cursor c = resolver(cxt).query(BAProvider.FriendInvitation.CONTENT_URI, BAProvider.FriendInvitation.Projection,
                null, null, BAProvider.FriendInvitation.COL_OPERDATE + " desc");
        if (c == null) {
            return list;
        }
        while (c.moveToNext()) {
            BAFriendInvitation inv = new BAFriendInvitation();
            inv.setInviteId(str(c, BAProvider.FriendInvitation.COL_INVITEID));
            inv.setUserId(str(c, BAProvider.FriendInvitation.COL_USERID));
            inv.setUserName(str(c, BAProvider.FriendInvitation.COL_USERNAME));
            inv.setGroupId(str(c, BAProvider.FriendInvitation.COL_GROUPID));
            inv.setDesc(str(c, BAProvider.FriendInvitation.COL_DESC));
            inv.setStatus(integer(c, BAProvider.FriendInvitation.COL_STATUS));
            inv.setState(integer(c, BAProvider.FriendInvitation.COL_STATE));
            list.add(inv);
        }
        c.close();
        return list;
    }

    /** Puts the friend groupings and the friends (friend id → grouping id) in place of the stored ones. */
    public static void replaceFriends(Context cxt, List<BAFriendGrouping> groupings, Map<String, String> friends) {
        ContentResolver cr = resolver(cxt);
        cr.delete(BAProvider.FriendGrouping.CONTENT_URI, null, null);
        cr.delete(BAProvider.Relation.CONTENT_URI, BAProvider.Relation.Col_TYPE + "=?", new String[]{RELATION_FRIEND});
        for (BAFriendGrouping g : groupings) {
            saveFriendGrouping(cxt, g);
        }
        for (Map.Entry<String, String> f : friends.entrySet()) {
            ContentValues v = new ContentValues();
            v.put(BAProvider.Relation.Col_PARENTID, f.getValue());
            v.put(BAProvider.Relation.Col_CHILDID, f.getKey());
            v.put(BAProvider.Relation.Col_TYPE, RELATION_FRIEND);
            cr.insert(BAProvider.Relation.CONTENT_URI, v);
        }
    }

    public static void saveFriendGrouping(Context cxt, BAFriendGrouping g) {
        ContentValues v = new ContentValues();
        v.put(BAProvider.FriendGrouping._ID, g.getID());
        v.put(BAProvider.FriendGrouping.Col_NAME, g.getName());
        v.put(BAProvider.FriendGrouping.Col_SAASID, g.getSsid());
        v.put(BAProvider.FriendGrouping.Col_CREATEDATE, g.getCreateDate());
        resolver(cxt).insert(BAProvider.FriendGrouping.CONTENT_URI, v);
    }

    /** Stores an invitation that arrived (status 3: not answered yet; state 1000: not read yet). */
    public static void insertFriendInvitation(Context cxt, BAFriendInvitation inv) {
        ContentValues v = new ContentValues();
        v.put(BAProvider.FriendInvitation.COL_INVITEID, inv.getInviteId());
        v.put(BAProvider.FriendInvitation.COL_USERID, inv.getUserId());
        v.put(BAProvider.FriendInvitation.COL_USERNAME, inv.getUserName());
        v.put(BAProvider.FriendInvitation.COL_GROUPID, inv.getGroupId());
        v.put(BAProvider.FriendInvitation.COL_DESC, inv.getDesc());
        v.put(BAProvider.FriendInvitation.COL_STATUS, inv.getStatus());
        v.put(BAProvider.FriendInvitation.COL_STATE, inv.getState());
        v.put(BAProvider.FriendInvitation.COL_OPERDATE, String.valueOf(System.currentTimeMillis()));
        resolver(cxt).insert(BAProvider.FriendInvitation.CONTENT_URI, v);
    }

    /** The answer given to the invitation inviteID (0 agreed, 1 refused). */
    public static void answerFriendInvitation(Context cxt, String inviteID, int status) {
        ContentValues v = new ContentValues();
        v.put(BAProvider.FriendInvitation.COL_STATUS, status);
        resolver(cxt).update(BAProvider.FriendInvitation.CONTENT_URI, v,
                BAProvider.FriendInvitation.COL_INVITEID + "=?", new String[]{inviteID});
    }

    public static void deleteFriendInvitation(Context cxt, String userID) {
        resolver(cxt).delete(BAProvider.FriendInvitation.CONTENT_URI,
                BAProvider.FriendInvitation.COL_USERID + "=?", new String[]{userID});
    }

    public static void updateFriendInvitationState(Context cxt, String userID, int state) {
        ContentValues v = new ContentValues();
        v.put(BAProvider.FriendInvitation.COL_STATE, state);
        resolver(cxt).update(BAProvider.FriendInvitation.CONTENT_URI, v,
                BAProvider.FriendInvitation.COL_USERID + "=?", new String[]{userID});
    }

    // ---------------------------------------------------------------- recent list

    private static final String RECENT_WHERE = BAProvider.Recent.Col_ID + "=? AND " + BAProvider.Recent.Col_TYPE + "=?";

    private static String[] recentArgs(BARecent recent) {
        return new String[]{recent.getId(), String.valueOf(recent.getType())};
    }

    private static BARecent toRecent(Cursor c) {
        BARecent r = new BARecent();
        r.setId(str(c, BAProvider.Recent.Col_ID));
        r.setType(integer(c, BAProvider.Recent.Col_TYPE));
        r.setDate(lng(c, BAProvider.Recent.Col_DATE));
        r.setTopDate(lng(c, BAProvider.Recent.Col_TOP));
        r.setName(str(c, BAProvider.Recent.Col_NAME));
        return r;
    }

    /** The conversations, pinned ones first, then the latest first. */
    public static List<BARecent> loadRecentList(Context cxt, int limit) {
        List<BARecent> list = new ArrayList<BARecent>();
        Cursor c = resolver(cxt).query(BAProvider.Recent.CONTENT_URI, BAProvider.Recent.Projection, null, null,
                BAProvider.Recent.Col_TOP + " desc, " + BAProvider.Recent.Col_DATE + " desc");
        if (c == null) {
            return list;
        }
        while (list.size() < limit && c.moveToNext()) {
            list.add(toRecent(c));
        }
        c.close();
        return list;
    }

    public static BARecent getRecentByID(Context cxt, String id, int type) {
        if (id == null) {
            return null;
        }
        Cursor c = resolver(cxt).query(BAProvider.Recent.CONTENT_URI, BAProvider.Recent.Projection, RECENT_WHERE,
                new String[]{id, String.valueOf(type)}, null);
        if (c == null) {
            return null;
        }
        BARecent r = c.moveToFirst() ? toRecent(c) : null;
        c.close();
        return r;
    }

    /** Adds the conversation or moves it to the recent's date; a null name keeps the stored one. */
    public static void updateRecent(Context cxt, BARecent recent) {
        if (recent == null || recent.getId() == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put(BAProvider.Recent.Col_DATE, recent.getDate());
        if (recent.getName() != null) {
            v.put(BAProvider.Recent.Col_NAME, recent.getName());
        }
        ContentResolver cr = resolver(cxt);
        if (cr.update(BAProvider.Recent.CONTENT_URI, v, RECENT_WHERE, recentArgs(recent)) <= 0) {
            v.put(BAProvider.Recent.Col_ID, recent.getId());
            v.put(BAProvider.Recent.Col_TYPE, recent.getType());
            v.put(BAProvider.Recent.Col_TOP, recent.getTopDate());
            cr.insert(BAProvider.Recent.CONTENT_URI, v);
        }
    }

    public static void deleteRecent(Context cxt, BARecent recent) {
        if (recent == null) {
            return;
        }
        resolver(cxt).delete(BAProvider.Recent.CONTENT_URI, RECENT_WHERE, recentArgs(recent));
    }

    public static void setRecentToTop(Context cxt, BARecent recent) {
        if (recent == null) {
            return;
        }
        recent.setTopDate(System.currentTimeMillis());
        updateRecentTop(cxt, recent);
    }

    public static void cancelRecentToTop(Context cxt, BARecent recent) {
        if (recent == null) {
            return;
        }
        recent.setTopDate(0);
        updateRecentTop(cxt, recent);
    }

    /** Stores the recent's top date (0 = not pinned). */
    public static void updateRecentTop(Context cxt, BARecent recent) {
        if (recent == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put(BAProvider.Recent.Col_TOP, recent.getTopDate());
        resolver(cxt).update(BAProvider.Recent.CONTENT_URI, v, RECENT_WHERE, recentArgs(recent));
    }

    // ---------------------------------------------------------------- messages

    private static void fillMessage(BAMessage m, Cursor c) {
        m.setId(str(c, BAProvider.Message._ID));
        m.setFromID(str(c, BAProvider.Message.Col_FROM));
        m.setFromName(str(c, BAProvider.Message.Col_FROMNAME));
        m.setType(integer(c, BAProvider.Message.Col_TYPE));
        m.setDate(lng(c, BAProvider.Message.Col_DATE));
        m.setStatus(integer(c, BAProvider.Message.Col_STATUS));
        m.setSubject(str(c, BAProvider.Message.Col_SUBJECT));
        m.setSsid(str(c, BAProvider.Message.Col_SSID));
        m.setFlag(integer(c, BAProvider.Message.Col_FLAG));
        m.setDirection(integer(c, BAProvider.Message.Col_DIRECTION));
        m.setMsgExtType(str(c, BAProvider.Message.Col_EXTTYPE));
        m.setDataPath(str(c, BAProvider.Message.Col_DATAPATH));
        m.setContentType(str(c, BAProvider.Message.Col_CONTENTTYPE));
        m.setAttachments(str(c, BAProvider.Message.Col_ATTACHMENTS));
        m.setBody(str(c, BAProvider.Message.Col_BODY));
    }

    private static void putMessage(ContentValues v, BAMessage m) {
        v.put(BAProvider.Message._ID, m.getId());
        v.put(BAProvider.Message.Col_FROM, m.getFromID());
        v.put(BAProvider.Message.Col_FROMNAME, m.getFromName());
        v.put(BAProvider.Message.Col_TYPE, m.getType());
        v.put(BAProvider.Message.Col_DATE, m.getDate(false));
        v.put(BAProvider.Message.Col_STATUS, m.getStatus());
        v.put(BAProvider.Message.Col_SUBJECT, m.getSubject());
        v.put(BAProvider.Message.Col_SSID, m.getSsid());
        v.put(BAProvider.Message.Col_FLAG, m.getFlag());
        v.put(BAProvider.Message.Col_DIRECTION, m.getDirection());
        v.put(BAProvider.Message.Col_EXTTYPE, m.getMsgExtType());
        v.put(BAProvider.Message.Col_DATAPATH, m.getDataPath());
        v.put(BAProvider.Message.Col_CONTENTTYPE, m.getContentType());
        v.put(BAProvider.Message.Col_ATTACHMENTS, m.getAttachments());
        v.put(BAProvider.Message.Col_BODY, m.getBody());
    }

    /** A message row of BAProvider.Message.Projection. */
    public static BANormalMsg toNormalMsg(Cursor c) {
        BANormalMsg m = new BANormalMsg();
        fillMessage(m, c);
        m.setReceivers(str(c, BAProvider.Message.Col_TO));
        m.setRecNames(str(c, BAProvider.Message.Col_TONAME));
        m.setAppCode(str(c, BAProvider.Message.Col_APPCODE));
        return m;
    }

    /** A group message row of BAProvider.GroupMSG.Projection. */
    public static BAGroupMsg toGroupMsg(Cursor c) {
        BAGroupMsg m = new BAGroupMsg();
        fillMessage(m, c);
        m.setGroupID(str(c, BAProvider.GroupMSG.Col_GROUPID));
        return m;
    }

    private static List<BANormalMsg> queryNormalMsgs(Context cxt, String where, String[] args, String order) {
        List<BANormalMsg> list = new ArrayList<BANormalMsg>();
        Cursor c = resolver(cxt).query(BAProvider.Message.CONTENT_URI, BAProvider.Message.Projection, where, args, order);
        if (c == null) {
            return list;
        }
        while (c.moveToNext()) {
            list.add(toNormalMsg(c));
        }
        c.close();
        return list;
    }

    private static List<BAGroupMsg> queryGroupMsgs(Context cxt, String where, String[] args, String order) {
        List<BAGroupMsg> list = new ArrayList<BAGroupMsg>();
        Cursor c = resolver(cxt).query(BAProvider.GroupMSG.CONTENT_URI, BAProvider.GroupMSG.Projection, where, args, order);
        if (c == null) {
            return list;
        }
        while (c.moveToNext()) {
            list.add(toGroupMsg(c));
        }
        c.close();
        return list;
    }

    /** Stores the message, replacing a stored one with the same id. */
    public static void insertNormalMsg(Context cxt, BANormalMsg msg) {
        if (msg == null || TextUtils.isEmpty(msg.getId())) {
            return;
        }
        ContentValues v = new ContentValues();
        putMessage(v, msg);
        v.put(BAProvider.Message.Col_TO, msg.getReceivers());
        v.put(BAProvider.Message.Col_TONAME, msg.getRecNames());
        v.put(BAProvider.Message.Col_APPCODE, msg.getAppCode());
        resolver(cxt).insert(BAProvider.Message.CONTENT_URI, v);
    }

    public static void insertGMsg(Context cxt, BAGroupMsg msg) {
        if (msg == null || TextUtils.isEmpty(msg.getId())) {
            return;
        }
        ContentValues v = new ContentValues();
        putMessage(v, msg);
        v.put(BAProvider.GroupMSG.Col_GROUPID, msg.getGroupID());
        resolver(cxt).insert(BAProvider.GroupMSG.CONTENT_URI, v);
    }

    private static BANormalMsg normalMsgByID(Context cxt, String msgID) {
        if (TextUtils.isEmpty(msgID)) {
            return null;
        }
        List<BANormalMsg> list = queryNormalMsgs(cxt, BAProvider.Message._ID + "=?", new String[]{msgID}, null);
        return list.size() > 0 ? list.get(0) : null;
    }

    public static BANormalMsg getNormalMsgByID(Context cxt, String msgID) {
        return normalMsgByID(cxt, msgID);
    }

    public static BANormalMsg getMassMsgByID(Context cxt, String msgID) {
        return normalMsgByID(cxt, msgID);
    }

    public static BANormalMsg getAppMsgByID(Context cxt, String msgID) {
        return normalMsgByID(cxt, msgID);
    }

    public static BAGroupMsg getGMsgByID(Context cxt, String msgID) {
        if (TextUtils.isEmpty(msgID)) {
            return null;
        }
        List<BAGroupMsg> list = queryGroupMsgs(cxt, BAProvider.GroupMSG._ID + "=?", new String[]{msgID}, null);
        return list.size() > 0 ? list.get(0) : null;
    }

    /** Mass messages (type 1), the latest first. */
    public static List<BANormalMsg> loadMassMsgList(Context cxt) {
        return queryNormalMsgs(cxt, BAProvider.Message.Col_TYPE + "=?", new String[]{"1"},
                BAProvider.Message.Col_DATE + " desc");
    }

    /** The notices (type 3) of an app, oldest first. */
    public static List<BANormalMsg> getAppMsgByAppCode(Context cxt, String appCode) {
        return queryNormalMsgs(cxt, BAProvider.Message.Col_TYPE + "=? AND " + BAProvider.Message.Col_APPCODE + "=?",
                new String[]{"3", appCode}, BAProvider.Message.Col_DATE + " asc");
    }

    public static void deleteAppMsgByCode(Context cxt, String appCode) {
        resolver(cxt).delete(BAProvider.Message.CONTENT_URI,
                BAProvider.Message.Col_TYPE + "=? AND " + BAProvider.Message.Col_APPCODE + "=?", new String[]{"3", appCode});
    }

    /** The latest notice of any app (type 3), or null. */
    public static BAMessage getLastNoticeMsg(Context cxt) {
        List<BANormalMsg> list = queryNormalMsgs(cxt, BAProvider.Message.Col_TYPE + "=?", new String[]{"3"},
                BAProvider.Message.Col_DATE + " desc LIMIT 1");
        return list.size() > 0 ? list.get(0) : null;
    }

    private static final String UNREAD_NOTICE_WHERE = BAProvider.Message.Col_TYPE + "=? AND "
            + BAProvider.Message.Col_APPCODE + "=? AND " + BAProvider.Message.Col_DIRECTION + "=? AND "
            + BAProvider.Message.Col_STATUS + "=?";

    private static String[] unreadNoticeArgs(String appCode) {
        return new String[]{"3", appCode, "0", String.valueOf(STATUS_UNREAD)};
    }

    public static int getUnreadNoticeCount(Context cxt, String appCode) {
        return count(cxt, BAProvider.Message.CONTENT_URI, UNREAD_NOTICE_WHERE, unreadNoticeArgs(appCode));
    }

    public static void setAllNoticeRead(Context cxt, String appCode) {
        ContentValues v = new ContentValues();
        v.put(BAProvider.Message.Col_STATUS, STATUS_READ);
        resolver(cxt).update(BAProvider.Message.CONTENT_URI, v, UNREAD_NOTICE_WHERE, unreadNoticeArgs(appCode));
    }

    /** One-to-one and group messages in the given status. */
    public static List<BAMessage> getMsgsByStatus(Context cxt, int status) {
        List<BAMessage> list = new ArrayList<BAMessage>();
        String[] args = new String[]{String.valueOf(status)};
        list.addAll(queryNormalMsgs(cxt, BAProvider.Message.Col_STATUS + "=?", args, null));
        list.addAll(queryGroupMsgs(cxt, BAProvider.GroupMSG.Col_STATUS + "=?", args, null));
        return list;
    }

    public static void updateNormalMsgStatus(Context cxt, String msgID, int status) {
        ContentValues v = new ContentValues();
        v.put(BAProvider.Message.Col_STATUS, status);
        resolver(cxt).update(BAProvider.Message.CONTENT_URI, v, BAProvider.Message._ID + "=?", new String[]{msgID});
    }

    public static void updateGroupMsgStatus(Context cxt, String msgID, int status) {
        ContentValues v = new ContentValues();
        v.put(BAProvider.GroupMSG.Col_STATUS, status);
        resolver(cxt).update(BAProvider.GroupMSG.CONTENT_URI, v, BAProvider.GroupMSG._ID + "=?", new String[]{msgID});
    }

    /** Sets the server date (microseconds) and status of a one-to-one message. */
    public static void updateMsgDate(Context cxt, String msgID, long date, int status) {
        ContentValues v = new ContentValues();
        v.put(BAProvider.Message.Col_DATE, date);
        v.put(BAProvider.Message.Col_STATUS, status);
        resolver(cxt).update(BAProvider.Message.CONTENT_URI, v, BAProvider.Message._ID + "=?", new String[]{msgID});
    }

    public static void updateGroupMsgDate(Context cxt, String msgID, long date, int status) {
        ContentValues v = new ContentValues();
        v.put(BAProvider.GroupMSG.Col_DATE, date);
        v.put(BAProvider.GroupMSG.Col_STATUS, status);
        resolver(cxt).update(BAProvider.GroupMSG.CONTENT_URI, v, BAProvider.GroupMSG._ID + "=?", new String[]{msgID});
    }

    /** Stores the message's ext type and the subject shown with it. */
    public static void updateNormalMsgExtType(Context cxt, String msgID, int extType, String subject) {
        ContentValues v = new ContentValues();
        v.put(BAProvider.Message.Col_EXTTYPE, String.valueOf(extType));
        v.put(BAProvider.Message.Col_SUBJECT, subject);
        resolver(cxt).update(BAProvider.Message.CONTENT_URI, v, BAProvider.Message._ID + "=?", new String[]{msgID});
    }

    public static void deleteMsg(Context cxt, String msgID) {
        resolver(cxt).delete(BAProvider.Message.CONTENT_URI, BAProvider.Message._ID + "=?", new String[]{msgID});
    }

    public static void deleteGroupMsg(Context cxt, String msgID) {
        resolver(cxt).delete(BAProvider.GroupMSG.CONTENT_URI, BAProvider.GroupMSG._ID + "=?", new String[]{msgID});
    }

    /** Deletes the messages and their attachments. */
    public static void deleteMsgs(Context cxt, List<BAMessage> msgs) {
        if (msgs == null) {
            return;
        }
        for (BAMessage msg : msgs) {
            if (msg instanceof BAGroupMsg) {
                deleteGroupMsg(cxt, msg.getId());
            } else {
                deleteMsg(cxt, msg.getId());
            }
            resolver(cxt).delete(BAProvider.Attach.CONTENT_URI, BAProvider.Attach.Col_MSGID + "=?", new String[]{msg.getId()});
        }
    }

    /** Deletes the one-to-one messages between the two users. */
    public static void clearMsgHistory(Context cxt, String selfID, String otherID) {
        resolver(cxt).delete(BAProvider.Message.CONTENT_URI,
                "(" + BAProvider.Message.Col_FROM + "=? AND " + BAProvider.Message.Col_TO + "=?) OR ("
                        + BAProvider.Message.Col_FROM + "=? AND " + BAProvider.Message.Col_TO + "=?)",
                new String[]{selfID, otherID, otherID, selfID});
    }

    public static void clearGroupMsgHistory(Context cxt, String groupID) {
        resolver(cxt).delete(BAProvider.GroupMSG.CONTENT_URI, BAProvider.GroupMSG.Col_GROUPID + "=?", new String[]{groupID});
    }

    /** Deletes every message, group message and attachment record, keeping the collections' contents. */
    public static void clearAllMsgHistory(Context cxt) {
        ContentResolver cr = resolver(cxt);
        cr.delete(BAProvider.Message.CONTENT_URI, null, null);
        cr.delete(BAProvider.GroupMSG.CONTENT_URI, null, null);
        StringBuilder keep = new StringBuilder();
        List<String> args = new ArrayList<String>();
        for (BACollect collect : getAllCollects(cxt)) {
            keep.append(keep.length() > 0 ? ",?" : "?");
            args.add(collect.getId());
        }
        cr.delete(BAProvider.Attach.CONTENT_URI, args.isEmpty() ? null : BAProvider.Attach.Col_MSGID + " IS NULL OR "
                + BAProvider.Attach.Col_MSGID + " NOT IN (" + keep + ")",
                args.isEmpty() ? null : args.toArray(new String[args.size()]));
    }

    private static synchronized SQLiteDatabase searchDatabase() {
        if (context == null || TextUtils.isEmpty(dbName)) {
            return null;
        }
        if (searchDB == null || !dbName.equals(searchDBName)) {
            if (searchDB != null) {
                searchDB.close();
            }
            searchDB = new BADB(context, dbName);
            searchDBName = dbName;
        }
        return searchDB.getReadableDatabase();
    }

    private static String like(String keyWord) {
        return "%" + (keyWord == null ? "" : keyWord) + "%";
    }

    /**
     * One row per one-to-one conversation with chat messages whose subject contains keyWord:
     * TOID, FROMID, DATE (the latest) and _count (the number of matches).
     */
    public static Cursor searchNormalMsg(String keyWord) {
        SQLiteDatabase db = searchDatabase();
        if (db == null) {
            return null;
        }
        String peer = "(CASE WHEN " + BAProvider.Message.Col_DIRECTION + "=1 THEN " + BAProvider.Message.Col_TO
                + " ELSE " + BAProvider.Message.Col_FROM + " END)";
        return db.rawQuery("SELECT " + BAProvider.Message.Col_TO + ", " + BAProvider.Message.Col_FROM + ", MAX("
                + BAProvider.Message.Col_DATE + ") AS DATE, COUNT(*) AS _count FROM " + BAProvider.Message.Table_Name
                + " WHERE " + BAProvider.Message.Col_TYPE + "=? AND " + BAProvider.Message.Col_SUBJECT + " LIKE ?"
                + " GROUP BY " + peer + " ORDER BY DATE desc", new String[]{"0", like(keyWord)});
    }

    /** One row per group with messages whose subject contains keyWord: GROUPID, DATE, _count. */
    public static Cursor searchGMsg(String keyWord) {
        SQLiteDatabase db = searchDatabase();
        if (db == null) {
            return null;
        }
        return db.rawQuery("SELECT " + BAProvider.GroupMSG.Col_GROUPID + ", MAX(" + BAProvider.GroupMSG.Col_DATE
                + ") AS DATE, COUNT(*) AS _count FROM " + BAProvider.GroupMSG.Table_Name + " WHERE "
                + BAProvider.GroupMSG.Col_SUBJECT + " LIKE ? GROUP BY " + BAProvider.GroupMSG.Col_GROUPID
                + " ORDER BY DATE desc", new String[]{like(keyWord)});
    }

    // ---------------------------------------------------------------- attachments

    private static BAAttach toAttach(Cursor c) {
        BAAttach a = new BAAttach();
        a.setId(str(c, BAProvider.Attach.Col_ID));
        a.setName(str(c, BAProvider.Attach.Col_NAME));
        String size = str(c, BAProvider.Attach.Col_SIZE);
        try {
            a.setSize(TextUtils.isEmpty(size) ? 0 : Long.parseLong(size));
        } catch (NumberFormatException e) {
            a.setSize(0);
        }
        a.setFsHost(str(c, BAProvider.Attach.Col_HOST));
        a.setType(integer(c, BAProvider.Attach.Col_TYPE));
        // an attachment with no local file (a text part, a file not yet downloaded) reads as an empty path
        String path = str(c, BAProvider.Attach.Col_PATH);
        a.setPath(path == null ? "" : path);
        a.setMsgID(str(c, BAProvider.Attach.Col_MSGID));
        a.setStatus(integer(c, BAProvider.Attach.Col_STATUS));
        a.setMsgType(integer(c, BAProvider.Attach.Col_MSGTYPE));
        a.setExtraData(str(c, BAProvider.Attach.Col_EXTRA));
        return a;
    }

    private static List<BAAttach> queryAttachs(Context cxt, String where, String[] args) {
        List<BAAttach> list = new ArrayList<BAAttach>();
        Cursor c = resolver(cxt).query(BAProvider.Attach.CONTENT_URI, BAProvider.Attach.Projection, where, args,
                BAProvider.Attach._ID + " asc");
        if (c == null) {
            return list;
        }
        while (c.moveToNext()) {
            list.add(toAttach(c));
        }
        c.close();
        return list;
    }

    /** Stores the attachment; one with an id already stored is updated instead. */
    public static void insertAttach(Context cxt, BAAttach attach) {
        if (attach == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put(BAProvider.Attach.Col_ID, attach.getId());
        v.put(BAProvider.Attach.Col_NAME, attach.getName());
        v.put(BAProvider.Attach.Col_SIZE, String.valueOf(attach.getSize()));
        v.put(BAProvider.Attach.Col_HOST, attach.getFsHost());
        v.put(BAProvider.Attach.Col_TYPE, attach.getType());
        v.put(BAProvider.Attach.Col_PATH, attach.getPath());
        v.put(BAProvider.Attach.Col_MSGID, attach.getMsgID());
        v.put(BAProvider.Attach.Col_STATUS, attach.getStatus());
        v.put(BAProvider.Attach.Col_MSGTYPE, attach.getMsgType());
        v.put(BAProvider.Attach.Col_EXTRA, attach.getExtraData());
        ContentResolver cr = resolver(cxt);
        if (!TextUtils.isEmpty(attach.getId())
                && cr.update(BAProvider.Attach.CONTENT_URI, v, BAProvider.Attach.Col_ID + "=?", new String[]{attach.getId()}) > 0) {
            return;
        }
        cr.insert(BAProvider.Attach.CONTENT_URI, v);
    }

    public static List<BAAttach> getAttachs(Context cxt, String msgID) {
        return queryAttachs(cxt, BAProvider.Attach.Col_MSGID + "=?", new String[]{msgID == null ? "" : msgID});
    }

    public static BAAttach getAttachByID(Context cxt, String id) {
        List<BAAttach> list = queryAttachs(cxt, BAProvider.Attach.Col_ID + "=?", new String[]{id == null ? "" : id});
        return list.size() > 0 ? list.get(0) : null;
    }

    public static void deleteAttach(Context cxt, String id) {
        resolver(cxt).delete(BAProvider.Attach.CONTENT_URI, BAProvider.Attach.Col_ID + "=?", new String[]{id});
    }

    public static void updateAttachStatusAndPath(Context cxt, BAAttach attach) {
        if (attach == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put(BAProvider.Attach.Col_STATUS, attach.getStatus());
        v.put(BAProvider.Attach.Col_PATH, attach.getPath());
        resolver(cxt).update(BAProvider.Attach.CONTENT_URI, v, BAProvider.Attach.Col_ID + "=?", new String[]{attach.getId()});
    }

    // ---------------------------------------------------------------- collections

    public static void insertCollect(Context cxt, BACollect collect) {
        if (collect == null || TextUtils.isEmpty(collect.getId())) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put(BAProvider.Collect.COL_ID, collect.getId());
        v.put(BAProvider.Collect.Col_SOURCE, collect.getSource());
        v.put(BAProvider.Collect.COL_CONTENTTYPE, collect.getContentType());
        v.put(BAProvider.Collect.COL_CONTENT, collect.getContent());
        v.put(BAProvider.Collect.COL_CREATEDATE, collect.getCreateDate());
        v.put(BAProvider.Collect.COL_SENDERID, collect.getSendID());
        v.put(BAProvider.Collect.COL_SENDERNAME, collect.getSendName());
        ContentResolver cr = resolver(cxt);
        if (cr.update(BAProvider.Collect.CONTENT_URI, v, BAProvider.Collect.COL_ID + "=?", new String[]{collect.getId()}) <= 0) {
            cr.insert(BAProvider.Collect.CONTENT_URI, v);
        }
    }

    /**
     * The server's list of collections replaces the stored one. A collection's content is stored as
     * the attach rows of a message with the collection's id, which the collection list shows.
     */
    public static void setCollects(Context cxt, List<BACollect> collects) {
        for (BACollect old : getAllCollects(cxt)) {
            resolver(cxt).delete(BAProvider.Attach.CONTENT_URI, BAProvider.Attach.Col_MSGID + "=?", new String[]{old.getId()});
        }
        resolver(cxt).delete(BAProvider.Collect.CONTENT_URI, null, null);
        for (BACollect collect : collects) {
            insertCollect(cxt, collect);
            BAMessage content = new BAMessage();
            content.setId(collect.getId());
            content.setBody(collect.getContent());
            for (BAAttach attach : BAUtil.parseAttachFromMsg(content)) {
                insertAttach(cxt, attach);
            }
        }
    }

    public static ArrayList<BACollect> getAllCollects(Context cxt) {
        ArrayList<BACollect> list = new ArrayList<BACollect>();
        Cursor c = resolver(cxt).query(BAProvider.Collect.CONTENT_URI, BAProvider.Collect.Projection, null, null,
                BAProvider.Collect.COL_CREATEDATE + " desc");
        if (c == null) {
            return list;
        }
        while (c.moveToNext()) {
            BACollect col = new BACollect();
            col.setId(str(c, BAProvider.Collect.COL_ID));
            col.setSource(str(c, BAProvider.Collect.Col_SOURCE));
            col.setContentType(str(c, BAProvider.Collect.COL_CONTENTTYPE));
            col.setContent(str(c, BAProvider.Collect.COL_CONTENT));
            col.setCreateDate(str(c, BAProvider.Collect.COL_CREATEDATE));
            col.setSendID(str(c, BAProvider.Collect.COL_SENDERID));
            col.setSendName(str(c, BAProvider.Collect.COL_SENDERNAME));
            list.add(col);
        }
        c.close();
        return list;
    }

    // ---------------------------------------------------------------- meetings

    public static void insertMeeting(Context cxt, BAAVCmd cmd) {
        if (cmd == null || TextUtils.isEmpty(cmd.getGuid())) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put(BAProvider.Meeting.COL_ID, cmd.getGuid());
        v.put(BAProvider.Meeting.COL_RECEIVER, cmd.getReceiverID());
        v.put(BAProvider.Meeting.COL_SUBJECT, cmd.getSubject());
        v.put(BAProvider.Meeting.COL_EXTDATA, cmd.getExtData());
        v.put(BAProvider.Meeting.COL_CONTENTTYPE, cmd.getContentType());
        v.put(BAProvider.Meeting.COL_BODY, cmd.getBody());
        v.put(BAProvider.Meeting.COL_STATUS, cmd.getStatus());
        v.put(BAProvider.Meeting.COL_DATE, cmd.getDate());
        v.put(BAProvider.Meeting.COL_CMDNAME, cmd.getCmdName());
        v.put(BAProvider.Meeting.COL_SENDERID, cmd.getSendID());
        v.put(BAProvider.Meeting.COL_SENDERNAME, cmd.getSendName());
        v.put(BAProvider.Meeting.COL_SENDERSSID, cmd.getSendSSID());
        ContentResolver cr = resolver(cxt);
        if (cr.update(BAProvider.Meeting.CONTENT_URI, v, BAProvider.Meeting.COL_ID + "=?", new String[]{cmd.getGuid()}) <= 0) {
            cr.insert(BAProvider.Meeting.CONTENT_URI, v);
        }
    }

    /** Meeting invitations (MeetReq) or live meetings (LiveMeetReq), the latest first. */
    public static List<BAAVCmd> getAllMeetings(Context cxt, boolean isMeeting) {
        List<BAAVCmd> list = new ArrayList<BAAVCmd>();
        Cursor c = resolver(cxt).query(BAProvider.Meeting.CONTENT_URI, BAProvider.Meeting.project,
                BAProvider.Meeting.COL_CMDNAME + "=?", new String[]{isMeeting ? "MeetReq" : "LiveMeetReq"},
                BAProvider.Meeting.COL_DATE + " desc");
        if (c == null) {
            return list;
        }
        while (c.moveToNext()) {
            BAAVCmd cmd = new BAAVCmd();
            cmd.setGuid(str(c, BAProvider.Meeting.COL_ID));
            cmd.setReceiverID(str(c, BAProvider.Meeting.COL_RECEIVER));
            cmd.setSubject(str(c, BAProvider.Meeting.COL_SUBJECT));
            cmd.setExtData(str(c, BAProvider.Meeting.COL_EXTDATA));
            cmd.setContentType(str(c, BAProvider.Meeting.COL_CONTENTTYPE));
            cmd.setBody(str(c, BAProvider.Meeting.COL_BODY));
            cmd.setStatus(integer(c, BAProvider.Meeting.COL_STATUS));
            cmd.setDate(lng(c, BAProvider.Meeting.COL_DATE));
            cmd.setCmdName(str(c, BAProvider.Meeting.COL_CMDNAME));
            cmd.setSendID(str(c, BAProvider.Meeting.COL_SENDERID));
            cmd.setSendName(str(c, BAProvider.Meeting.COL_SENDERNAME));
            cmd.setSendSSID(str(c, BAProvider.Meeting.COL_SENDERSSID));
            list.add(cmd);
        }
        c.close();
        return list;
    }

    public static void deleteMeeting(Context cxt, String guid) {
        resolver(cxt).delete(BAProvider.Meeting.CONTENT_URI, BAProvider.Meeting.COL_ID + "=?", new String[]{guid});
    }

    /** Marks the meeting read (status 1). */
    public static void setMeetingRead(Context cxt, String guid) {
        ContentValues v = new ContentValues();
        v.put(BAProvider.Meeting.COL_STATUS, 1);
        resolver(cxt).update(BAProvider.Meeting.CONTENT_URI, v, BAProvider.Meeting.COL_ID + "=?", new String[]{guid});
    }

    // ---------------------------------------------------------------- apps

    public static void insertApp(Context cxt, BAApp app) {
        if (app == null || TextUtils.isEmpty(app.getId())) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put(BAProvider.APP.COL_ID, app.getId());
        v.put(BAProvider.APP.COL_NAME, app.getName());
        v.put(BAProvider.APP.COL_ICON, app.getIcon());
        v.put(BAProvider.APP.COL_URL, app.getUrl());
        v.put(BAProvider.APP.COL_SHOW_IN_CHAT_LIST, app.getShowInChatList());
        v.put(BAProvider.APP.COL_CODE, app.getCode());
        ContentResolver cr = resolver(cxt);
        if (cr.update(BAProvider.APP.CONTENT_URI, v, BAProvider.APP.COL_ID + "=?", new String[]{app.getId()}) <= 0) {
            cr.insert(BAProvider.APP.CONTENT_URI, v);
        }
    }

    public static BAApp getAppByCode(Context cxt, String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        Cursor c = resolver(cxt).query(BAProvider.APP.CONTENT_URI, BAProvider.APP.Projection,
                BAProvider.APP.COL_CODE + "=?", new String[]{code}, null);
        if (c == null) {
            return null;
        }
        BAApp app = null;
        if (c.moveToFirst()) {
            app = new BAApp();
            app.setId(str(c, BAProvider.APP.COL_ID));
            app.setName(str(c, BAProvider.APP.COL_NAME));
            app.setIcon(str(c, BAProvider.APP.COL_ICON));
            app.setUrl(str(c, BAProvider.APP.COL_URL));
            app.setShowInChatList(integer(c, BAProvider.APP.COL_SHOW_IN_CHAT_LIST));
            app.setCode(str(c, BAProvider.APP.COL_CODE));
        }
        c.close();
        return app;
    }
}
