/*
 * Builds and migrates the main SQLite schema: messages, group messages, groups, attachments,
 * recent entries, departments, friend groupings, user relations, users, config, meetings,
 * collected items, friend invitations and apps, plus two indexes. SQLiteOpenHelper calls onCreate
 * on a new file and onUpgrade when the stored version is below DB_VERSION. onUpgrade applies
 * version steps in ascending order, dropping or altering tables, and then calls onCreate. Because
 * every create statement uses IF NOT EXISTS, that final call rebuilds only the tables that were
 * dropped. Table names come from the BAProvider nested classes.
 */
package com.bellelin.basdk.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BADB extends SQLiteOpenHelper{

    /**
     * When this is raised, SQLiteOpenHelper passes the stored version to onUpgrade, so each new
     * schema change needs its own oldVersion < N block there.
     */
    private static final int DB_VERSION = 5;

    public static final String TAG = "BADatabaseHelper";

    /**
     * name is the database file name; the null factory means the default cursors are used.
     */
    public BADB(Context cxt, String name) {
        super(cxt, name, null, DB_VERSION);

    }

    /**
     * Tables are created before the indexes because each index needs its table. IF NOT EXISTS
     * makes every statement a no-op on an existing table, which is what lets onUpgrade call this
     * method again.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createAttachSQL());
        db.execSQL(createConfigSQL());
        db.execSQL(createDeptSQL());
        db.execSQL(createGroupingSQL());
        db.execSQL(createGroupMsgSQL());
        db.execSQL(createGroupSQL());
        db.execSQL(createMsgSQL());
        db.execSQL(createRecentSQL());
        db.execSQL(createRelationSQL());
        db.execSQL(createUserSQL());
        db.execSQL(createMeetingSql());
        db.execSQL(createCollectSQL());
        db.execSQL(createFriendInvitationSQL());
        db.execSQL(createAppSQL());
        db.execSQL(createIndexOnDept());
        db.execSQL(createIndexOnRelation());
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try{
            // Groups from version 1 lack MEMBERCOUNT. On that path the block below then drops
            // Groups, so the column only matters to the later onCreate rebuild.
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE " + BAProvider.Groups.Table_Name + " ADD COLUMN MEMBERCOUNT INTEGER");
            }

            // These six tables lose all their rows, and onCreate recreates them at the end with
            // the current columns. DROP TABLE has no IF EXISTS, so a missing table throws and
            // jumps to the catch below.
            if (oldVersion < 4) {
                db.execSQL("DROP TABLE " +  BAProvider.Groups.Table_Name);
                db.execSQL("DROP TABLE " +  BAProvider.GroupMSG.Table_Name);
                db.execSQL("DROP TABLE " +  BAProvider.Relation.Table_Name);
                db.execSQL("DROP TABLE " +  BAProvider.Organize.Table_Name);
                db.execSQL("DROP TABLE " +  BAProvider.FriendGrouping.Table_Name);
                db.execSQL("DROP TABLE " +  BAProvider.Recent.Table_Name);
            }

            if (oldVersion < 5) {
                // The user table is never dropped, so its new columns have to be added in place;
                // they match the columns createUserSQL gives a new install.
                db.execSQL("ALTER TABLE " + BAProvider.User.Table_Name + " ADD COLUMN EXTDATA VARCHAR(256)");
                db.execSQL("ALTER TABLE " + BAProvider.User.Table_Name + " ADD COLUMN EXTDATA1 VARCHAR(256)");
                db.execSQL("ALTER TABLE " + BAProvider.User.Table_Name + " ADD COLUMN EXTDATA2 VARCHAR(256)");
                // below version 4 the relation table was dropped and onCreate recreates it with these columns
                if (oldVersion >= 4) {
                    db.execSQL("ALTER TABLE " + BAProvider.Relation.Table_Name + " ADD COLUMN ExtData1 VARCHAR(256)");
                    db.execSQL("ALTER TABLE " + BAProvider.Relation.Table_Name + " ADD COLUMN ExtData2 VARCHAR(256)");
                }
            }

            // Trace from version 1: MEMBERCOUNT is added, six tables are dropped, three user
            // columns are added, the relation ALTERs are skipped, and then this call recreates the
            // six tables. From version 4 only the step-5 ALTERs run, and this call changes
            // nothing.
            onCreate(db);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The SQLiteOpenHelper default throws on downgrade, so opening a file written by a newer
     * schema fails instead of being migrated.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * _id is a caller-supplied string key, so inserting a message whose id already exists
     * conflicts on the primary key.
     */
    private String createMsgSQL() {
        return "CREATE TABLE IF NOT EXISTS " + BAProvider.Message.Table_Name + "("
                + "_id VARCHAR(50) PRIMARY KEY,"
                + "FROMID VARCHAR(50),"
                + "SENDERNAME VARCHAR(50),"
                + "TOID VARCHAR(50),"
                + "TONAME VARCHAR(50),"
                + "TYPE INTEGER,"
                + "DATE INTEGER,"
                + "STATUS INTEGER,"
                + "SUBJECT VARCHAR(50),"
                + "SSID VARCHAR(50),"
                + "ISOPEN VARCHAR(50),"
                + "FLAG INTEGER,"
                + "DIRECTION INTEGER,"
                + "EXTTYPE VARCHAR(50),"
                + "OPENDATE INTEGER,"
                + "DATAPATH VARCHAR(100),"
                + "EXTDATA VARCHAR(200),"
                + "SOURCEMSGID VARCHAR(50),"
                + "CONTENTTYPE VARCHAR(20),"
                + "ATTACHMENTS VARCHAR(2000),"
                + "BODY VARCHAR(2000),"
                + "APPCODE VARCHAR(20)"
                + ")";
    }

    /**
     * GROUPID uses NOCASE, like Groups._id, so comparing a group id here with the groups table
     * ignores letter case.
     */
    private String createGroupMsgSQL() {
        return "CREATE TABLE IF NOT EXISTS " + BAProvider.GroupMSG.Table_Name + "("
                + "_id VARCHAR(50) PRIMARY KEY,"
                + "FROMID VARCHAR(50),"
                + "SENDERNAME VARCHAR(50),"
                + "GROUPID VARCHAR(50) COLLATE NOCASE,"
                + "TYPE INTEGER,"
                + "MSGFLAG INTEGER,"
                + "DATE INTEGER,"
                + "STATUS INTEGER,"
                + "SUBJECT VARCHAR(50),"
                + "SSID VARCHAR(50),"
                + "FLAG VARCHAR(50),"
                + "DIRECTION INTEGER,"
                + "ISOPEN VARCHAR(10),"
                + "EXTTYPE VARCHAR(50),"
                + "EXTDATA VARCHAR(50),"
                + "OPENDATE INTEGER,"
                + "DATAPATH VARCHAR(50),"
                + "CONTENTTYPE VARCHAR(20),"
                + "ATTACHMENTS VARCHAR(2000),"
                + "BODY VARCHAR(2000)"
                + ")";
    }

    /**
     * With a NOCASE primary key, two ids that differ only in letter case refer to the same row.
     * MEMBERCOUNT here matches the column that the version-2 upgrade step adds.
     */
    private String createGroupSQL() {
        return "CREATE TABLE IF NOT EXISTS " + BAProvider.Groups.Table_Name + "("
                + "_id VARCHAR(50) COLLATE NOCASE PRIMARY KEY,"
                + "NAME VARCHAR(50),"
                + "SSID VARCHAR(50),"
                + "ITEMINDEX INTEGER,"
                + "TYPE INTEGER,"
                + "OWNERID VARCHAR(50) COLLATE NOCASE,"
                + "OWNERNAME VARCHAR(50),"
                + "PIC VARCHAR(50),"
                + "USERCOUNT INTEGER,"
                + "MEMBERCOUNT INTEGER,"
                + "FLAG INTEGER,"
                + "VISITERACE INTEGER,"
                + "CREATEDATE VARCHAR(50),"
                + "NOTE VARCHAR(50),"
                + "DESC VARCHAR(50),"
                + "TAG VARCHAR(50)"
                + ")";
    }

    /**
     * Rows get an automatic integer _id, so the same attachment ID can appear more than once;
     * MSGID and MSGTYPE tie each row to a message.
     */
    private String createAttachSQL() {
        return "CREATE TABLE IF NOT EXISTS " + BAProvider.Attach.Table_Name + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ID VARCHAR(50),"
                + "NAME VARCHAR(50),"
                + "SIZE VARCHAR(50),"
                + "HOST VARCHAR(50),"
                + "MSGID VARCHAR(50),"
                + "MSGTYPE INTEGER,"
                + "STATUS INTEGER,"
                + "EXTRA VARCHAR(50),"
                + "TYPE INTEGER,"
                + "PATH VARCHAR(50)"
                + ")";
    }

    /**
     * The composite key (ID, TYPE) allows one row per id for each type, and ID compares
     * case-insensitively. TOP starts at 0 when an insert leaves it out.
     */
    private String createRecentSQL() {
        return "CREATE TABLE IF NOT EXISTS " + BAProvider.Recent.Table_Name + "("
                + "ID VARCHAR(50) COLLATE NOCASE,"
                + "TYPE INTEGER,"
                + "DATE INTEGER,"
                + "NAME VARCHAR(1000),"
                + "TOP INTEGER default 0, "
                + "primary key (ID,TYPE)"
                + ")";
    }

    private String createDeptSQL() {
        return "CREATE TABLE IF NOT EXISTS " + BAProvider.Organize.Table_Name + "("
                + "_id VARCHAR(50) PRIMARY KEY,"
                + "NAME VARCHAR(50),"
                + "ITEMINDEX VARCHAR(50),"
                + "PARENTID VARCHAR(50),"
                + "STYLE VARCHAR(50),"
                + "SAASID VARCHAR(50),"
                + "DATE INTEGER"
                + ")";

    }

    /**
     * Speeds up queries that list departments by PARENTID.
     */
    private String createIndexOnDept(){
        return "CREATE INDEX IF NOT EXISTS index_parentid ON " + BAProvider.Organize.Table_Name + "(PARENTID)";
    }

    private String createGroupingSQL() {
        return "CREATE TABLE IF NOT EXISTS " + BAProvider.FriendGrouping.Table_Name + "("
                + "_id VARCHAR(50) PRIMARY KEY,"
                + "NAME VARCHAR(50),"
                + "SAASID VARCHAR(50),"
                + "CREATEDATE VARCHAR(50)" + ")";
    }

    /**
     * A new install gets ExtData1 and ExtData2 here, while version-4 files get them through
     * onUpgrade. SQLite does not enforce VARCHAR lengths, so the (50) here and the (256) there
     * store the same way.
     */
    private String createRelationSQL() {
        return "CREATE TABLE IF NOT EXISTS " + BAProvider.Relation.Table_Name + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "USERID VARCHAR(50),"
                + "TYPE VARCHAR(50),"
                + "PARENTID VARCHAR(50) COLLATE NOCASE,"
                + "ITEMINDEX VARCHAR(50),"
                + "ExtData VARCHAR(50),"
                + "ExtData1 VARCHAR(50),"
                + "ExtData2 VARCHAR(50),"
                + "SAASID VARCHAR(50)"
                + ")";
    }

    /**
     * Because PARENTID is the leading column, this one index serves lookups by PARENTID alone and
     * by PARENTID together with TYPE.
     */
    private String createIndexOnRelation() {
        return "CREATE INDEX IF NOT EXISTS index_type_parentid ON " + BAProvider.Relation.Table_Name + "(PARENTID, TYPE)";
    }

    /**
     * EXTDATA, EXTDATA1 and EXTDATA2 are listed here for new installs; files older than version 5
     * receive them through ALTERs in onUpgrade.
     */
    private String createUserSQL() {
        return "CREATE TABLE IF NOT EXISTS " + BAProvider.User.Table_Name + "("
                + "_id VARCHAR(50) PRIMARY KEY,"
                + "SEX VARCHAR(10),"
                + "PIC VARCHAR(100),"
                + "JOB VARCHAR(50),"
                + "DEP VARCHAR(50),"
                + "NAME VARCHAR(50),"
                + "NOTE VARCHAR(256),"
                + "EMAIL VARCHAR(50),"
                + "LOGIN VARCHAR(50),"
                + "STATUS VARCHAR(50),"
                + "NAMESP VARCHAR(50),"
                + "MOBILE VARCHAR(50),"
                + "OPHONE VARCHAR(50),"
                + "SAASID VARCHAR(50),"
                + "EXTDATA VARCHAR(256),"
                + "EXTDATA1 VARCHAR(256),"
                + "EXTDATA2 VARCHAR(256),"
                + "BIRTHDAY INTEGER,"
                + "NAMEALLSP VARCHAR(50),"
                + "JOBNUMBER VARCHAR(50),"
                + "ROOMNUMBER VARCHAR(50),"
                + "SHORTNUMBER VARCHAR(50),"
                + "USERSTATUS VARCHAR(50),"
                + "LASTOFFDATE VARCHAR(50),"
                + "LEVEL INTEGER"
                + ")";

    }

    /**
     * Key-value rows: CONFIG_NAME is not unique, so the same name can be stored more than once.
     */
    private String createConfigSQL() {
        return "CREATE TABLE IF NOT EXISTS " + BAProvider.Config.Table_Name + "(_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,CONFIG_NAME"
                + " VARCHAR(50),EXTRA VARCHAR(50),CONFIG_VALUES"
                + " VARCHAR(50))";

    }

    /**
     * Uses TEXT instead of VARCHAR; SQLite gives both the same text affinity.
     */
    private String createMeetingSql(){
        return "CREATE TABLE IF NOT EXISTS " + BAProvider.Meeting.Table_Name + "("
                + "ID TEXT PRIMARY KEY,"
                + "RECEIVER TEXT,"
                + "SUBJECT TEXT,"
                + "EXTDATA TEXT,"
                + "CONTENTTYPE TEXT,"
                + "SENDERID TEXT,"
                + "SENDERNAME TEXT,"
                + "SENDERSSID TEXT,"
                + "STATUS INTEGER,"
                + "DATE INTEGER,"
                + "CMDNAME TEXT,"
                + "BODY TEXT"
                +")";
    }
    private String createCollectSQL() {
        return "CREATE TABLE IF NOT EXISTS " + BAProvider.Collect.Table_Name + "("
                + "ID VARCHAR(50) PRIMARY KEY,"
                + "SOURCE VARCHAR(50),"
                + "CONTENT VARCHAR(2000),"
                + "CREATEDATE VARCHAR(50),"
                + "SENDERID VARCHAR(50),"
                + "SENDNAME VARCHAR(50),"
                + "CONTENTTYPE VARCHAR(20)"
                + ")";
    }

    private String createFriendInvitationSQL(){
        return "CREATE TABLE IF NOT EXISTS " + BAProvider.FriendInvitation.Table_Name + "("
                + "INVITEID VARCHAR(50) PRIMARY KEY,"
                + "USERID VARCHAR(50),"
                + "USERNAME VARCHAR(50),"
                + "SASSID VARCHAR(50),"
                + "GROUPID VARCHAR(50),"
                + "OPERDATE VARCHAR(50),"
                + "STATUS INTEGER,"
                + "REASON TEXT,"
                + "DERECTION INTEGER,"
                + "DESC VARCHAR(200),"
                + "STATE INTEGER"
                + ")";
    }

    private String createAppSQL(){
        return "CREATE TABLE IF NOT EXISTS " + BAProvider.APP.Table_Name + "("
                + "ID VARCHAR(50) PRIMARY KEY,"
                + "NAME VARCHAR(50),"
                + "ICON VARCHAR(100),"
                + "ITEMINDEX INTEGER,"
                + "URL VARCHAR(100),"
                + "SHOWINCHATLIST INTEGER,"
                + "CODE VARCHAR(20)"
                + ")";
    }
}
