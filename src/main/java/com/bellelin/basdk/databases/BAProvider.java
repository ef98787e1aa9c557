/*
 * Exposes a set of SQLite tables to the app through a ContentProvider whose authority is the app
 * package name plus ".qimprovider". onCreate only builds the UriMatcher. The database is opened
 * lazily by checkDB from the static name set with setDBName, and a changed name closes the old
 * BADB helper and opens a new one. query, insert, update and delete pass their URI through
 * getSQLParam. It maps a bare table URI to a table name, and a "table/<number>" URI to the same
 * table plus an id condition that is merged with the caller's selection. The nested classes hold
 * the column names, table names and content URIs that callers use to build those requests.
 */
package com.bellelin.basdk.databases;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 本地数据库的内容提供者
 */

public class BAProvider extends ContentProvider {

    public static final String TAG = "BAProvider";

    /**
     * Codes for URIs that name a whole table. The single-row code for each table is the table code
     * times 100 plus 1, so MATCH_DEPART 6 pairs with MATCH_DEPART_ID 601 and MATCH_APP 14 with
     * MATCH_APP_ID 1401.
     */
    private static final int MATCH_MESSAGE = 1;//消息列表
    private static final int MATCH_GROUPMSG = 2;//群消息列表
    private static final int MATCH_ATTACH = 3;//附件
    private static final int MATCH_RECENT = 4;//最近联系人
    private static final int MATCH_USER = 5;//用户
    private static final int MATCH_DEPART = 6;//部门
    private static final int MATCH_RELATION = 7;//用户部门
    private static final int MATCH_CONFIG = 8;//功能配置列表
    private static final int MATCH_GROUP = 9;//群组列表
    private static final int MATCH_FRIEND_GROUPING = 10;//朋友分组列表
    private static final int MATCH_MEETING = 11;//会议
    private static final int MATCH_COLLECT = 12;//收藏

    /**
     * Single-row codes, matched by "<table>/<number>" URIs. getSQLParam turns the number into an
     * id condition on the table.
     */
    private static final int MATCH_MESSAGE_ID = 101;//消息id
    private static final int MATCH_GROUPMSG_ID = 201;
    private static final int MATCH_RECENT_ID = 401;
    private static final int MATCH_ATTACH_ID = 301;
    private static final int MATCH_USER_ID = 501;
    private static final int MATCH_DEPART_ID = 601;
    private static final int MATCH_RELATION_ID = 701;
    private static final int MATCH_CONFIG_ID = 801;
    private static final int MATCH_GROUP_ID = 901;
    private static final int MATCH_FRIEND_GROUPING_ID = 1001;
    private static final int MATCH_MEETING_ID = 1101;
    private static final int MATCH_COLLECT_ID = 1201;
    private static final int MATCH_FRIENDINVITATION = 13;//朋友邀请列表
    private static final int MATCH_FREINDINVITATION_ID = 1301;
    private static final int MATCH_APP = 14;
    private static final int MATCH_APP_ID = 1401;

    /**
     * Assigned by setMatcher from the running app's package name, so it is null until onCreate has
     * run. Each nested class builds its CONTENT_URI from this value once, when that class is first
     * loaded, so the nested classes should be touched only after the provider is created.
     */
    public static String AUTHORITY;
    /**
     * getType returns CONTENT_TYPE for bare table URIs and CONTENT_ITEM_TYPE for "/#" row URIs.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qim.data";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.qim.data";
    /**
     * Static and rebuilt on every onCreate. getType and getSQLParam both read it, so it must exist
     * before any request arrives.
     */
    private static UriMatcher matcher;
    /**
     * Helper for the database file currently in use, replaced by checkDB whenever db_name changes.
     * Inside insert, delete and update, a local SQLiteDatabase variable also named db hides this
     * field.
     */
    private BADB db;

    /**
     * The requested database name, shared by all provider instances through a static field. While
     * it is null or empty, checkDB fails, and every data method takes its "no database" exit.
     */
    private static String db_name;

    /**
     * Only records the name. The file is opened or switched on the next request that reaches
     * checkDB, not here.
     */
    public static void setDBName(String name) {
        db_name = name;
    }

    /**
     * After this call, checkDB returns false, so query and insert return null, and delete and
     * update return -1. The helper that is already open is not closed here.
     */
    public static void resetDBName() {
        db_name = null;
    }

    /**
     * 设置匹配器
     */
    private void setMatcher() {
        // For example, a package "com.example.app" yields the authority
        // "com.example.app.qimprovider".
        AUTHORITY = getContext().getPackageName() + ".qimprovider";
        // With NO_MATCH as the root code, unknown URIs match as -1. getSQLParam then returns null
        // and getType falls through to null.
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each table is registered twice: its bare name for the whole table, and name + "/#" for
        // one row, where "#" accepts only a numeric segment. Because Table_Name is
        // "BAProvider$Message", a row URI path looks like "BAProvider$Message/12".
        matcher.addURI(AUTHORITY, Message.Table_Name, MATCH_MESSAGE);
        matcher.addURI(AUTHORITY, Message.Table_Name + "/#", MATCH_MESSAGE_ID);

        matcher.addURI(AUTHORITY, GroupMSG.Table_Name, MATCH_GROUPMSG);
        matcher.addURI(AUTHORITY, GroupMSG.Table_Name + "/#", MATCH_GROUPMSG_ID);

        matcher.addURI(AUTHORITY, Attach.Table_Name, MATCH_ATTACH);
        matcher.addURI(AUTHORITY, Attach.Table_Name + "/#", MATCH_ATTACH_ID);

        matcher.addURI(AUTHORITY, User.Table_Name, MATCH_USER);
        matcher.addURI(AUTHORITY, User.Table_Name + "/#", MATCH_USER_ID);

        matcher.addURI(AUTHORITY, Organize.Table_Name, MATCH_DEPART);
        matcher.addURI(AUTHORITY, Organize.Table_Name + "/#", MATCH_DEPART_ID);

        matcher.addURI(AUTHORITY, Relation.Table_Name, MATCH_RELATION);
        matcher.addURI(AUTHORITY, Relation.Table_Name + "/#", MATCH_RELATION_ID);

        matcher.addURI(AUTHORITY, Groups.Table_Name, MATCH_GROUP);
        matcher.addURI(AUTHORITY, Groups.Table_Name + "/#", MATCH_GROUP_ID);

        matcher.addURI(AUTHORITY, FriendGrouping.Table_Name, MATCH_FRIEND_GROUPING);
        matcher.addURI(AUTHORITY, FriendGrouping.Table_Name + "/#", MATCH_FRIEND_GROUPING_ID);

        matcher.addURI(AUTHORITY, Recent.Table_Name, MATCH_RECENT);
        matcher.addURI(AUTHORITY, Recent.Table_Name + "/#", MATCH_RECENT_ID);

        matcher.addURI(AUTHORITY, Config.Table_Name, MATCH_CONFIG);
        matcher.addURI(AUTHORITY, Config.Table_Name + "/#", MATCH_CONFIG_ID);

        matcher.addURI(AUTHORITY, Meeting.Table_Name, MATCH_MEETING);
        matcher.addURI(AUTHORITY, Meeting.Table_Name + "/#", MATCH_MEETING_ID);

        matcher.addURI(AUTHORITY, Collect.Table_Name, MATCH_COLLECT);
        matcher.addURI(AUTHORITY, Collect.Table_Name + "/#", MATCH_COLLECT_ID);

        matcher.addURI(AUTHORITY, FriendInvitation.Table_Name, MATCH_FRIENDINVITATION);
        matcher.addURI(AUTHORITY, FriendInvitation.Table_Name + "/#", MATCH_FREINDINVITATION_ID);

        matcher.addURI(AUTHORITY, APP.Table_Name, MATCH_APP);
        matcher.addURI(AUTHORITY, APP.Table_Name + "/#", MATCH_APP_ID);
    }

    /**
     * The name the current helper was opened with. checkDB compares it to db_name to detect that
     * setDBName picked another file.
     */
    private String dbName = null;

    /**
     * 初始化
     */
    @Override
    public boolean onCreate() {
        // No database is opened here, because the name may not have been set yet. Returning true
        // reports that the provider started.
        setMatcher();
        return true;
    }

    /**
     * Returns false only when no name is set. Otherwise it makes db a helper for db_name. Example:
     * after opening "a", setDBName("b") makes the next call see "b" differ from "a", so it closes
     * the helper for "a" and creates one for "b".
     */
    private boolean checkDB() {
        if (TextUtils.isEmpty(db_name)) {
            return false;
        }
        if (!db_name.equals(dbName)) {
            dbName = db_name;
            if (db != null) {
                db.close();
            }
            db = new BADB(getContext(), dbName);
        }
        // Covers the case where the names already agree but no helper exists.
        if (db == null) {
            db = new BADB(getContext(), dbName);
        }
        return true;
    }

    /**
     * Returns null when no name is set, and the data methods treat null as "no database".
     */
    private SQLiteDatabase getReadableDB() {
        if (!checkDB())
            return null;
        return db.getReadableDatabase();
    }

    /**
     * Same contract as getReadableDB, but asks the helper for a writable database, which insert,
     * delete, update and the batch methods need.
     */
    private SQLiteDatabase getWritableDB() {
        if (!checkDB())
            return null;
        return db.getWritableDatabase();
    }

    /**
     * 查询数据
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        // For a row URI, the id condition is added with appendWhere. SQLiteQueryBuilder ANDs it
        // with the selection given to query, so "/12" plus selection "STATUS=?" reads only row 12,
        // and only if it also passes the status test.
        SQLParam param = getSQLParam(uri);
        if (!TextUtils.isEmpty(param.selection)) {
            sqlBuilder.appendWhere(param.selection);
        }

        if (!TextUtils.isEmpty(param.tableName)) {
            sqlBuilder.setTables(param.tableName);
        }
        SQLiteDatabase sqlDB = getReadableDB();
        // Without a database the caller gets a null cursor, not an exception.
        if (sqlDB == null)
            return c;
        // The transaction wraps only the query call. Marking it successful lets endTransaction
        // commit rather than roll back.
        sqlDB.beginTransaction();
        try {
            c = sqlBuilder.query(sqlDB, projection, selection, selectionArgs, null, null, sortOrder);
            sqlDB.setTransactionSuccessful();
        } finally {
            sqlDB.endTransaction();
        }
        // Registers the cursor to hear notifyChange calls for this URI, which insert, delete and
        // update issue after they write.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }


    /**
     * 获取类型
     */
    @Override
    public String getType(Uri uri) {
        // Maps matcher codes to MIME types. Codes not listed in either group, including NO_MATCH,
        // reach the final return null.
        switch (matcher.match(uri)) {
            case MATCH_MESSAGE:
            case MATCH_GROUPMSG:
            case MATCH_ATTACH:
            case MATCH_RECENT:
            case MATCH_USER:
            case MATCH_DEPART:
            case MATCH_RELATION:
            case MATCH_CONFIG:
            case MATCH_MEETING:
            case MATCH_COLLECT:
            case MATCH_FRIENDINVITATION:
            case MATCH_APP:
                return CONTENT_TYPE;
            case MATCH_MESSAGE_ID:
            case MATCH_GROUPMSG_ID:
            case MATCH_ATTACH_ID:
            case MATCH_RECENT_ID:
            case MATCH_USER_ID:
            case MATCH_DEPART_ID:
            case MATCH_RELATION_ID:
            case MATCH_CONFIG_ID:
            case MATCH_MEETING_ID:
            case MATCH_COLLECT_ID:
            case MATCH_FREINDINVITATION_ID:
            case MATCH_APP_ID:
                return CONTENT_ITEM_TYPE;
        }
        return null;
    }

    /**
     * 插入，已存在相同_id的记录时改为更新
     */
    @Override
    public Uri insert(Uri uri, ContentValues cv) {
        // Returns null for null or empty values or for an unmatched URI. getSQLParam runs first,
        // so the URI is classified before the values are checked.
        SQLParam param = getSQLParam(uri);
        if (cv == null || cv.size() == 0 || param == null)
            return null;
        SQLiteDatabase db = getWritableDB();
        if (db == null)
            return null;
        // Upsert path: when the values carry _ID and a row with that _id already exists, the
        // values are written with update instead of insert.
        if (cv.containsKey(BaseColumns._ID)) {
            int rows = 0;
            // The cast means the _ID value must have been put as a String. The query only checks
            // whether any row has that _id.
            Cursor c = db.query(param.tableName, new String[]{BaseColumns._ID},
                    BaseColumns._ID + "=?", new String[]{(String) cv.get(BaseColumns._ID)}, null, null, null);
            if (c != null) {
                c.moveToFirst();
                if (c.getCount() > 0) {
                    c.close();
                    // uri.equals needs the exact bare Relation.CONTENT_URI, so a Relation row URI
                    // skips this branch. For Relation, the existing row is matched on the USERID,
                    // TYPE and PARENTID values in cv rather than on _id, so cv must carry all
                    // three.
                    if (uri.equals(Relation.CONTENT_URI)) {
                        String[] selArgs = new String[3];
                        selArgs[0] = cv.getAsString(Relation.Col_CHILDID);
                        selArgs[1] = cv.getAsString(Relation.Col_TYPE);
                        selArgs[2] = cv.getAsString(Relation.Col_PARENTID);
                        rows = db.update(param.tableName, cv, Relation.Col_CHILDID + "=? and " + Relation.Col_TYPE + "=? and " + Relation.Col_PARENTID + "=?", selArgs);
                    } else
                        rows = db.update(param.tableName, cv, BaseColumns._ID + "=?", new String[]{(String) cv.get(BaseColumns._ID)});
                    // On a successful update it returns the table URI with the _ID text appended,
                    // e.g. ".../BAProvider$User" and "42" give ".../BAProvider$User/42". This path
                    // issues no notifyChange, and zero updated rows gives null.
                    if (rows > 0) {
                        return Uri.withAppendedPath(uri, cv.getAsString(BaseColumns._ID));
                    }
                    return null;
                }
                // No row with that _id exists, so the cursor is closed and control falls through
                // to a plain insert.
                c.close();
            }
        }


        try {
            // SQLiteDatabase.insert returns -1 on failure, which the rowid > 0 test filters out. A
            // null nullColumnHack is enough because cv was checked to be non-empty.
            long rowid = db.insert(param.tableName, null, cv);
            if (rowid > 0) {
                // Observers are told about the new row URI, built from the SQLite row id, not from
                // any _ID in the values.
                Uri tmp = ContentUris.withAppendedId(uri, rowid);
                getContext().getContentResolver().notifyChange(tmp, null);
                return tmp;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 删除
     */
    @Override
    public int delete(Uri uri, String selection, String[] selArgs) {
        // Returns -1 when no database is open, so callers can tell that apart from zero deleted
        // rows.
        SQLiteDatabase db = getWritableDB();
        if (db == null)
            return -1;
        int rows = 0;
        // An unmatched URI leaves rows at 0, but the notifyChange below still fires for it.
        SQLParam param = getSQLParam(uri);
        if (param != null) {
            // The "_id=<n>" part of a "/#" URI is ANDed with the caller's selection.
            rows = db.delete(param.tableName, combineSelection(param.selection, selection), selArgs);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    /**
     * 更新数据
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selArgs) {
        // Returns -1 when no database is open, and 0 without any notification when the URI is not
        // recognised.
        SQLiteDatabase db = getWritableDB();
        if (db == null)
            return -1;
        int rows = 0;
        SQLParam param = getSQLParam(uri);
        if (param == null)
            return rows;
        // As in delete, the "_id=<n>" condition built from a "/#" URI is ANDed with the
        // caller's selection.
        rows = db.update(param.tableName, values, combineSelection(param.selection, selection), selArgs);
        // Notifies the URI exactly as given, table or row, after the update has run.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    /**
     * Returns null for URIs the matcher does not know. For row codes, getPathSegments().get(1) is
     * the segment after the table name in "<table>/<number>". Since "#" admits only digits, the
     * number is written straight into the SQL text and selArgs stays null.
     */
    private SQLParam getSQLParam(Uri uri) {
        SQLParam param = new SQLParam();
        switch (matcher.match(uri)) {
            case MATCH_RECENT:
                param.tableName = Recent.Table_Name;
                break;
            case MATCH_MESSAGE:
                param.tableName = Message.Table_Name;
                break;
            case MATCH_GROUPMSG:
                param.tableName = GroupMSG.Table_Name;
                break;
            case MATCH_ATTACH:
                param.tableName = Attach.Table_Name;
                break;
            case MATCH_USER:
                param.tableName = User.Table_Name;
                break;
            case MATCH_DEPART:
                param.tableName = Organize.Table_Name;
                break;
            case MATCH_RELATION:
                param.tableName = Relation.Table_Name;
                break;
            case MATCH_CONFIG:
                param.tableName = Config.Table_Name;
                break;
            case MATCH_FRIEND_GROUPING:
                param.tableName = FriendGrouping.Table_Name;
                break;
            case MATCH_GROUP:
                param.tableName = Groups.Table_Name;
                break;
            case MATCH_MEETING:
                param.tableName = Meeting.Table_Name;
                break;
            case MATCH_COLLECT:
                param.tableName = Collect.Table_Name;
                break;
            case MATCH_FRIENDINVITATION:
                param.tableName = FriendInvitation.Table_Name;
                break;
            case MATCH_APP:
                param.tableName = APP.Table_Name;
                break;
            case MATCH_MESSAGE_ID:
                param.tableName = Message.Table_Name;
                param.selection = "_id=" + uri.getPathSegments().get(1);
                param.selArgs = null;
                break;
            case MATCH_GROUPMSG_ID:
                param.tableName = GroupMSG.Table_Name;
                param.selection = GroupMSG._ID + "=" + uri.getPathSegments().get(1);
                param.selArgs = null;
                break;
            case MATCH_ATTACH_ID:
                param.tableName = Attach.Table_Name;
                param.selection = Attach._ID + "=" + uri.getPathSegments().get(1);
                param.selArgs = null;
                break;
            case MATCH_USER_ID:
                param.tableName = User.Table_Name;
                param.selection = User._ID + "=" + uri.getPathSegments().get(1);
                param.selArgs = null;
                break;
            case MATCH_DEPART_ID:
                param.tableName = Organize.Table_Name;
                param.selection = Organize._ID + "=" + uri.getPathSegments().get(1);
                param.selArgs = null;
                break;
            case MATCH_RELATION_ID:
                param.tableName = Relation.Table_Name;
                param.selection = Relation._ID + "=" + uri.getPathSegments().get(1);
                param.selArgs = null;
                break;
            case MATCH_RECENT_ID:
                param.tableName = Recent.Table_Name;
                param.selection = Recent._ID + "=" + uri.getPathSegments().get(1);
                param.selArgs = null;
                break;
            case MATCH_CONFIG_ID:
                param.tableName = Config.Table_Name;
                param.selection = Config._ID + "=" + uri.getPathSegments().get(1);
                param.selArgs = null;
                break;
            case MATCH_FRIEND_GROUPING_ID:
                param.tableName = FriendGrouping.Table_Name;
                param.selection = FriendGrouping._ID + "=" + uri.getPathSegments().get(1);
                param.selArgs = null;
                break;
            case MATCH_GROUP_ID:
                param.tableName = Groups.Table_Name;
                param.selection = Groups._ID + "=" + uri.getPathSegments().get(1);
                param.selArgs = null;
                break;
            // Meeting, Collect and APP row URIs are matched against each table's own "ID" column
            // through COL_ID, while the other tables use the BaseColumns _id.
            case MATCH_MEETING_ID:
                param.tableName = Meeting.Table_Name;
                param.selection = Meeting.COL_ID + "=" + uri.getPathSegments().get(1);
                param.selArgs = null;
                break;
            case MATCH_COLLECT_ID:
                param.tableName = Collect.Table_Name;
                param.selection = Collect.COL_ID + "=" + uri.getPathSegments().get(1);
                param.selArgs = null;
                break;
            case MATCH_FREINDINVITATION_ID:
                param.tableName = FriendInvitation.Table_Name;
                param.selection = FriendInvitation._ID + "=" + uri.getPathSegments().get(1);
                param.selArgs = null;
                break;
            case MATCH_APP_ID:
                param.tableName = APP.Table_Name;
                param.selection = APP.COL_ID + "=" + uri.getPathSegments().get(1);
                param.selArgs = null;
                break;
            default:
                return null;
        }
        return param;
    }

    /**
     * Example: idSelection "_id=5" and selection "STATUS=? OR FLAG=?" give "_id=5 AND (STATUS=? OR
     * FLAG=?)". The parentheses keep the caller's OR from escaping the id condition. When either
     * part is empty, the other is returned unchanged, and two empty parts give the caller's value.
     */
    private static String combineSelection(String idSelection, String selection) {
        if (TextUtils.isEmpty(idSelection))
            return selection;
        if (TextUtils.isEmpty(selection))
            return idSelection;
        return idSelection + " AND (" + selection + ")";
    }

    /**
     * Result holder for getSQLParam: the table name, plus an id condition that is set only for row
     * URIs.
     */
    private class SQLParam {
        public String tableName;
        public String selection;
        public String[] selArgs;
    }

    @Override
    public @NonNull
    ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Without a database the base class runs the operations on its own. Each of them then
        // reaches this provider's insert, update or delete, which take their own "no database"
        // exits.
        SQLiteDatabase sqlDB = getWritableDB();
        if (sqlDB == null)
            return super.applyBatch(operations);
        // super.applyBatch applies each operation through this provider's insert, update and
        // delete while this transaction is open. If any operation throws, setTransactionSuccessful
        // is skipped and endTransaction rolls the batch back.
        sqlDB.beginTransaction();
        try {
            ContentProviderResult[] array = super.applyBatch(operations);
            sqlDB.setTransactionSuccessful();
            return array;
        } finally {
            sqlDB.endTransaction();
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Without a database it defers to the base class, which also calls insert for each value.
        SQLiteDatabase sqlDB = getWritableDB();
        if (sqlDB == null) {
            return super.bulkInsert(uri, values);
        }
        sqlDB.beginTransaction();
        try {
            // Every value goes through insert, so the _ID upsert logic applies row by row. A row
            // that fails returns null, and the loop continues with the next one.
            for (ContentValues cv : values) {
                insert(uri, cv);
            }
            sqlDB.setTransactionSuccessful();
        } finally {
            sqlDB.endTransaction();
        }
        // Reports the number of values passed in, not the number of rows stored. Three values with
        // one failed insert still return 3, and an empty array returns 0.
        return values.length;
    }

    public static final class FriendInvitation implements BaseColumns {//朋友邀请表
        public static final String COL_INVITEID = "INVITEID";
        public static final String COL_USERID = "USERID";
        public static final String COL_USERNAME = "USERNAME";
        public static final String COL_SAASID = "SASSID";
        public static final String COL_GROUPID = "GROUPID";
        public static final String COL_OPERDATE = "OPERDATE";
        public static final String COL_STATUS = "STATUS";
        public static final String COL_REASON = "REASON";
        public static final String COL_DERECTION = "DERECTION";
        public static final String COL_DESC = "DESC";
        public static final String COL_STATE = "STATE";

        /**
         * Resolves to "BAProvider$FriendInvitation". It is package-private here, while Message and
         * several other tables expose theirs publicly.
         */
        static final String Table_Name = BAProvider.class.getSimpleName() + "$FriendInvitation";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + Table_Name);

        /**
         * Column list for queries on this table. It does not include _ID, so cursors built from it
         * carry no row id column.
         */
        public static final String[] Projection = new String[]{COL_INVITEID, COL_USERID, COL_USERNAME, COL_SAASID, COL_GROUPID, COL_OPERDATE, COL_STATUS, COL_REASON, COL_DERECTION, COL_DESC, COL_STATE};
    }

    public static final class Collect implements BaseColumns {//收藏表
        public static final String COL_ID = "ID";
        public static final String Col_SOURCE = "SOURCE";
        public static final String COL_CONTENTTYPE = "CONTENTTYPE";
        public static final String COL_CONTENT = "CONTENT";
        public static final String COL_CREATEDATE = "CREATEDATE";
        public static final String COL_SENDERID = "SENDERID";
        public static final String COL_SENDERNAME = "SENDNAME";

        static final String Table_Name = BAProvider.class.getSimpleName() + "$Collect";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + Table_Name);

        public static final String[] Projection = new String[]{COL_ID,
                Col_SOURCE,
                COL_CONTENTTYPE,
                COL_CONTENT,
                COL_CREATEDATE,
                COL_SENDERID,
                COL_SENDERNAME};
    }

    /**
     * The row URI for this table is matched on COL_ID ("ID"), not _id, and its column list is
     * named project rather than Projection.
     */
    public static final class Meeting implements BaseColumns {//会议表
        public static final String COL_ID = "ID";
        public static final String COL_RECEIVER = "RECEIVER";
        public static final String COL_SUBJECT = "SUBJECT";
        public static final String COL_EXTDATA = "EXTDATA";
        public static final String COL_CONTENTTYPE = "CONTENTTYPE";
        public static final String COL_BODY = "BODY";
        public static final String COL_STATUS = "STATUS";
        public static final String COL_DATE = "DATE";
        public static final String COL_CMDNAME = "CMDNAME";
        public static final String COL_SENDERID = "SENDERID";
        public static final String COL_SENDERNAME = "SENDERNAME";
        public static final String COL_SENDERSSID = "SENDERSSID";

        static final String Table_Name = BAProvider.class.getSimpleName() + "$Meeting";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + Table_Name);

        /**
         * Query column list for meetings. It starts with the table's own ID column, not _ID.
         */
        public static final String[] project = new String[]{
                COL_ID,
                COL_RECEIVER,
                COL_SUBJECT,
                COL_EXTDATA,
                COL_CONTENTTYPE,
                COL_BODY,
                COL_STATUS,
                COL_DATE,
                COL_CMDNAME,
                COL_SENDERID,
                COL_SENDERNAME,
                COL_SENDERSSID
        };
    }

    /**
     * The row URI for this table is matched on COL_ID ("ID"). COL_INDEX and COL_SHOW_IN_CHAT_LIST
     * hold the list order and the chat-list visibility.
     */
    public static final class APP implements BaseColumns {
        public static final String COL_ID = "ID";
        public static final String COL_NAME = "NAME";
        public static final String COL_ICON = "ICON";
        public static final String COL_URL = "URL";
        public static final String COL_INDEX = "ITEMINDEX";//列表顺序
        public static final String COL_SHOW_IN_CHAT_LIST = "SHOWINCHATLIST";//是否在聊天界面中显示
        public static final String COL_CODE = "CODE";
        static final String Table_Name = BAProvider.class.getSimpleName() + "$APP";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + Table_Name);

        public static final String[] Projection = new String[]{
                COL_ID,
                COL_NAME,
                COL_ICON,
                COL_URL,
                COL_INDEX,
                COL_SHOW_IN_CHAT_LIST,
                COL_CODE
        };
    }

    public static final class Message implements BaseColumns {
        public static final String Col_TO = "TOID";
        public static final String Col_FROM = "FROMID";
        public static final String Col_DATE = "DATE";
        public static final String Col_FLAG = "FLAG";
        public static final String Col_TYPE = "TYPE";
        public static final String Col_TONAME = "TONAME";
        public static final String Col_STATUS = "STATUS";
        public static final String Col_SUBJECT = "SUBJECT";
        public static final String Col_FROMNAME = "SENDERNAME";
        public static final String Col_CONTENTTYPE = "CONTENTTYPE";
        public static final String Col_SSID = "SSID";
        public static final String Col_ISOPEN = "ISOPEN";
        public static final String Col_EXTTYPE = "EXTTYPE";
        public static final String Col_OPENDATE = "OPENDATE";
        public static final String Col_DATAPATH = "DATAPATH";
        public static final String Col_EXTDATA = "EXTDATA";
        public static final String Col_SOURCEMSGID = "SOURCEMSGID";
        public static final String Col_ATTACHMENTS = "ATTACHMENTS";
        public static final String Col_BODY = "BODY";
        public static final String Col_DIRECTION = "DIRECTION";
        public static final String Col_APPCODE = "APPCODE";
        /**
         * Public and equal to "BAProvider$Message". The same text is registered with the matcher,
         * so "<authority>/BAProvider$Message/7" selects _id 7.
         */
        public static final String Table_Name = BAProvider.class.getSimpleName() + "$Message";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + Table_Name);
        /**
         * Lists _ID first, so cursors built from it expose the row id that "/#" URIs and insert's
         * upsert lookup use.
         */
        public static final String[] Projection = new String[]{_ID, Col_TO, Col_FROM, Col_DATE,
                Col_TYPE, Col_TONAME, Col_STATUS, Col_SUBJECT, Col_FROMNAME,
                Col_CONTENTTYPE, Col_SSID, Col_ISOPEN, Col_FLAG,
                Col_EXTTYPE, Col_OPENDATE, Col_DATAPATH, Col_EXTDATA, Col_SOURCEMSGID,
                Col_ATTACHMENTS, Col_BODY, Col_DIRECTION, Col_APPCODE};
    }

    /**
     * 群消息列表
     */
    public static final class GroupMSG implements BaseColumns {
        public static final String Col_FROM = "FROMID";
        public static final String Col_DATE = "DATE";
        public static final String Col_FLAG = "FLAG";
        public static final String Col_TYPE = "TYPE";
        public static final String Col_GROUPID = "GROUPID";
        public static final String Col_STATUS = "STATUS";
        public static final String Col_SUBJECT = "SUBJECT";
        public static final String Col_MSGFLAG = "MSGFLAG";
        public static final String Col_CONTENTTYPE = "CONTENTTYPE";
        public static final String Col_FROMNAME = "SENDERNAME";
        public static final String Col_SSID = "SSID";
        public static final String Col_ISOPEN = "ISOPEN";
        public static final String Col_EXTTYPE = "EXTTYPE";
        public static final String Col_OPENDATE = "OPENDATE";
        public static final String Col_DATAPATH = "DATAPATH";
        public static final String Col_EXTDATA = "EXTDATA";
        public static final String Col_ATTACHMENTS = "ATTACHMENTS";
        public static final String Col_BODY = "BODY";
        public static final String Col_DIRECTION = "DIRECTION";


        /**
         * Equals "BAProvider$GroupMSG". Row URIs for this table filter on GroupMSG._ID, which is
         * the BaseColumns _id.
         */
        public static final String Table_Name = BAProvider.class.getSimpleName() + "$GroupMSG";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + Table_Name);

        public static final String[] Projection = new String[]{_ID, Col_FROM, Col_DATE,
                Col_TYPE, Col_GROUPID, Col_STATUS, Col_SUBJECT, Col_MSGFLAG,
                Col_CONTENTTYPE, Col_FROMNAME, Col_SSID, Col_ISOPEN, Col_FLAG,
                Col_EXTTYPE, Col_OPENDATE, Col_DATAPATH, Col_EXTDATA,
                Col_ATTACHMENTS, Col_BODY, Col_DIRECTION};
    }

    /**
     * 附件列表
     */
    public static final class Attach implements BaseColumns {
        /**
         * The table has both the BaseColumns _ID and its own Col_ID ("ID"). Row URIs filter on
         * _ID, while Projection lists Col_ID.
         */
        public static final String Col_ID = "ID";
        public static final String Col_NAME = "NAME";
        public static final String Col_SIZE = "SIZE";
        public static final String Col_HOST = "HOST";
        public static final String Col_TYPE = "TYPE";
        public static final String Col_PATH = "PATH";
        public static final String Col_MSGID = "MSGID";
        public static final String Col_STATUS = "STATUS";
        public static final String Col_MSGTYPE = "MSGTYPE";
        public static final String Col_EXTRA = "EXTRA";
        public static final String Table_Name = BAProvider.class.getSimpleName() + "$Attach";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + Table_Name);

        public static final String[] Projection = new String[]{Col_ID, Col_NAME, Col_SIZE,
                Col_HOST, Col_TYPE, Col_PATH, Col_MSGID, Col_STATUS, Col_MSGTYPE, Col_EXTRA};
    }

    /**
     * 最近联系人列表
     */
    public static final class Recent implements BaseColumns {
        public static final String Col_TYPE = "TYPE";
        public static final String Col_ID = "ID";
        public static final String Col_NAME = "NAME";
        public static final String Col_DATE = "DATE";
        public static final String Col_TOP = "TOP";
        public static final String Table_Name = BAProvider.class.getSimpleName() + "$Recent";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + Table_Name);

        /**
         * Column list without _ID, so a Recent row is identified by Col_ID and Col_TYPE in these
         * results rather than by a row id.
         */
        public static final String[] Projection = new String[]{
                Col_TYPE, Col_ID, Col_DATE, Col_TOP, Col_NAME};
    }

    /**
     * 组织机构列表
     */
    public static final class Organize implements BaseColumns {
        public static final String Col_NAME = "NAME";
        public static final String Col_DATE = "DATE";
        public static final String Col_INDEX = "ITEMINDEX";
        public static final String Col_STYLE = "STYLE";
        public static final String Col_SAASID = "SAASID";
        public static final String Col_PARENTID = "PARENTID";
        public static final String Table_Name = BAProvider.class.getSimpleName() + "$Organize";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + Table_Name);

        public static final String[] Projection = new String[]{
                _ID, Col_NAME, Col_DATE, Col_INDEX, Col_STYLE, Col_SAASID, Col_PARENTID};
    }

    /**
     * 用户信息
     */
    public static final class User implements BaseColumns {
        public static final String Col_SEX = "SEX";
        public static final String Col_PIC = "PIC";
        public static final String Col_JOB = "JOB";
        public static final String Col_DEP = "DEP";
        public static final String Col_NAME = "NAME";
        public static final String Col_NOTE = "NOTE";
        public static final String Col_EMAIL = "EMAIL";
        public static final String Col_LOGIN = "LOGIN";
        public static final String Col_STATUS = "STATUS";
        public static final String Col_NAMESP = "NAMESP";
        public static final String Col_MOBILE = "MOBILE";
        public static final String Col_OPHONE = "OPHONE";
        public static final String Col_SSID = "SAASID";
        public static final String Col_BIRTHDAY = "BIRTHDAY";
        public static final String Col_NAMEALLSP = "NAMEALLSP";
        public static final String Col_JOBNUMBER = "JOBNUMBER";
        public static final String Col_ROOMNUMBER = "ROOMNUMBER";
        public static final String Col_SHORTNUMBER = "SHORTNUMBER";
        public static final String Col_EXTDATA = "EXTDATA";
        public static final String Col_EXTDATA1 = "EXTDATA1";
        public static final String Col_EXTDATA2 = "EXTDATA2";

        public static final String Col_USERSTATUS = "USERSTATUS";//用户状态
        public static final String Col_LASTOFFDATE = "LASTOFFDATE";//用户最后一次离线时间
        public static final String Col_LEVEL = "LEVEL";//用户层级

        public static final String Table_Name = BAProvider.class.getSimpleName() + "$User";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + Table_Name);

        public static final String[] Projection = new String[]{
                _ID, Col_SEX, Col_PIC, Col_JOB,
                Col_DEP, Col_NAME, Col_NOTE, Col_EMAIL,
                Col_LOGIN, Col_STATUS, Col_NAMESP, Col_MOBILE,
                Col_OPHONE, Col_SSID, Col_BIRTHDAY, Col_NAMEALLSP,
                Col_JOBNUMBER, Col_ROOMNUMBER, Col_SHORTNUMBER,
                Col_EXTDATA, Col_EXTDATA1, Col_EXTDATA2,
                Col_USERSTATUS, Col_LASTOFFDATE, Col_LEVEL
        };
    }

    /**
     * 关系列表(用户与组织机构的关系)
     */
    public static final class Relation implements BaseColumns {
        public static final String Col_TYPE = "TYPE";
        /**
         * The constant is named CHILDID but its column is "USERID". It is one of the three values
         * insert uses to match an existing Relation row.
         */
        public static final String Col_CHILDID = "USERID";
        public static final String Col_SAASID = "SAASID";
        public static final String Col_PARENTID = "PARENTID";
        public static final String Col_Index = "ITEMINDEX";
        /**
         * These three column names use mixed case, unlike the upper-case names in the other
         * tables.
         */
        public static final String Col_ExtData = "ExtData";
        public static final String Col_ExtData1 = "ExtData1";
        public static final String Col_ExtData2 = "ExtData2";

        public static final String Table_Name = BAProvider.class.getSimpleName() + "$Relation";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + Table_Name);

        public static final String[] Projection = new String[]{
                _ID, Col_TYPE, Col_CHILDID, Col_SAASID,
                Col_PARENTID, Col_Index, Col_ExtData, Col_ExtData1,
                Col_ExtData2};
    }

    /**
     * 配置文件
     */
    public static final class Config implements BaseColumns {
        /**
         * Config rows are name/value pairs in CONFIG_NAME and CONFIG_VALUES, with an extra EXTRA
         * column, reachable by _id through a row URI.
         */
        public static final String Col_NAME = "CONFIG_NAME";
        public static final String Col_VALUE = "CONFIG_VALUES";
        public static final String Col_EXTRA = "EXTRA";
        public static final String Table_Name = BAProvider.class.getSimpleName() + "$Config";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + Table_Name);

        public static final String[] Projection = new String[]{_ID, Col_NAME,
                Col_VALUE, Col_EXTRA};
    }

    /**
     * 群组表
     */
    public static final class Groups implements BaseColumns {
        /**
         * Column names for the group table. Its row URIs filter on the BaseColumns _id through
         * Groups._ID.
         */
        public static final String Col_SSID = "SSID";
        public static final String Col_NAME = "NAME";
        public static final String Col_TYPE = "TYPE";
        public static final String Col_FLAG = "FLAG";
        public static final String Col_INDEX = "ITEMINDEX";
        public static final String Col_PIC = "PIC";
        public static final String Col_TAG = "TAG";
        public static final String Col_DESC = "DESC";
        public static final String Col_NOTE = "NOTE";
        public static final String Col_OWNERID = "OWNERID";
        public static final String Col_OWNERNAME = "OWNERNAME";
        public static final String Col_USERCOUNT = "USERCOUNT";
        public static final String Col_VISITERACE = "VISITERACE";
        public static final String Col_CREATEDATE = "CREATEDATE";
        public static final String Col_MEMBERCOUNT = "MEMBERCOUNT";

        public static final String Table_Name = BAProvider.class.getSimpleName() + "$Groups";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + Table_Name);

        public static final String[] Projection = new String[]{_ID, Col_NAME,
                Col_SSID, Col_INDEX, Col_TYPE, Col_OWNERID, Col_OWNERNAME, Col_PIC, Col_USERCOUNT, Col_FLAG,
                Col_VISITERACE, Col_CREATEDATE, Col_NOTE, Col_DESC, Col_TAG, Col_MEMBERCOUNT};
    }

    /**
     * 朋友分组表
     */
    public static final class FriendGrouping implements BaseColumns {
        /**
         * Three named columns besides _id, and all four appear in Projection in the order _ID,
         * NAME, CREATEDATE, SAASID.
         */
        public static final String Col_NAME = "NAME";
        public static final String Col_SAASID = "SAASID";
        public static final String Col_CREATEDATE = "CREATEDATE";


        public static final String Table_Name = BAProvider.class.getSimpleName() + "$FriendGrouping";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + Table_Name);

        public static final String[] Projection = new String[]{_ID,
                Col_NAME, Col_CREATEDATE, Col_SAASID};
    }
}
