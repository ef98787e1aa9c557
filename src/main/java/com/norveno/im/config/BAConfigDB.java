/*
 * Defines the SQLite schema behind BAConfig: three tables for login servers, accounts and
 * per-account chat settings. Nested classes hold each table's name, column names and query
 * projection. The tables are built when the database is first opened. Upgrading from any version
 * below 3 drops and rebuilds all three, discarding their rows.
 */
package com.norveno.im.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class BAConfigDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "com_bellelin_im5_configDB.db";
    private static final int DB_VERSION = 3;

    public BAConfigDB(Context context) {
        // Passes the application context so the helper does not hold on to an activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BAConfigDB.createServerSQL());
        db.execSQL(BAConfigDB.createUsersSQL());
        db.execSQL(BAConfigDB.createConfigSQL());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each DROP runs without IF EXISTS, so a missing table throws; the empty catch lets the
        // upgrade continue, though any drops after the failing one in this try are skipped.
        if (oldVersion < 3) {
            try {
                db.execSQL("DROP TABLE " + LoginServer.TableName);
                db.execSQL("DROP TABLE " + Users.TableName);
                db.execSQL("DROP TABLE " + Configs.TableName);
            } catch (Exception e) {
            }
        }
        // Runs on every upgrade; IF NOT EXISTS in each CREATE makes it a no-op for tables that
        // were not dropped.
        onCreate(db);
    }

    private static String createServerSQL() {
        // A server is identified by domain plus address, so one domain may be stored with several
        // addresses.
        String strSQL = "CREATE TABLE IF NOT EXISTS "
                + LoginServer.TableName + "("
                + LoginServer.DOMAIN + " TEXT,"
                + LoginServer.ADDRESS + " TEXT,"
                + LoginServer.PORT    + " INTEGER,"
                + "primary key ("
                + LoginServer.DOMAIN + ","
                + LoginServer.ADDRESS
                + ")" + ")";
        return strSQL;
    }

    /**
     * Accounts are keyed by user name plus domain, so the same name may exist under different
     * domains.
     */
    private static String createUsersSQL(){
        String strSQL = "CREATE TABLE IF NOT EXISTS "
                + Users.TableName + "("
                + Users.USERNAME + " TEXT,"
                + Users.PASSWORD + " TEXT,"
                + Users.DOMAIN   + " TEXT,"
                + "primary key(" +  Users.USERNAME + "," + Users.DOMAIN + ")" +")";
        return strSQL;
    }

    private  static String createConfigSQL() {
        String strSQL = "CREATE TABLE IF NOT EXISTS "
                + Configs.TableName + "(" + Configs._ID + " INTEGER,"
                + Configs.USERNAME + " TEXT,"
                + Configs.DOMAIN   + " TEXT,"
                + Configs.TEXTSIZE + " INTEGER,"
                + "primary key (" + Configs.USERNAME + "," + Configs.DOMAIN + ")"
                + ")";
        return strSQL;
    }

    public static class LoginServer {

        /**
         * Resolves to "BAConfigDB$LoginServer". Renaming either class changes the table name, and
         * rows in the old table would no longer be read.
         */
        public static final String TableName = BAConfigDB.class.getSimpleName()
                + "$" + LoginServer.class.getSimpleName();

        public static final String[] Projection = new String[] { LoginServer.DOMAIN, LoginServer.ADDRESS,
                LoginServer.PORT };

        /**
         * 域
         */
        public static final String DOMAIN = "DOMAIN";

        /**
         * 地址
         */
        public static final String ADDRESS = "ADDRESS";

        /**
         * 端口
         */
        public static final String PORT = "PORT";

    }

    public static class Users {
        public static final String TableName = BAConfigDB.class.getSimpleName()
                + "$" + Users.class.getSimpleName();

        public static final String[] Projection = new String[] { Users.USERNAME, Users.PASSWORD, Users.DOMAIN };

        /**
         * 用户账号
         */
        public static final String USERNAME = "USERNAME";

        /**
         *账号密码
         */
        public static final String PASSWORD = "PASSWORD";

        /**
         * 域
         */
        public static final String DOMAIN = "DOMAIN";
    }

    public static final class Configs implements BaseColumns {
        public static final String TableName = BAConfigDB.class.getSimpleName()
                + "$" + Configs.class.getSimpleName();

        /**
         * Leaves out _ID, so cursors from this projection carry only account, domain and text
         * size.
         */
        public static final String[] Projection = new String[] {Configs.USERNAME, Configs.DOMAIN, Configs.TEXTSIZE };

        /**
         * 用户账号
         */
        public static final String USERNAME = "USERNAME";

        /**
         * 域
         */
        public static final String DOMAIN = "DOMAIN";

        /**
         * 字体大小
         */
        public static final String TEXTSIZE = "TEXTSIZE";
    }


}
