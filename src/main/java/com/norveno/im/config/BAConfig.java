/*
 * Keeps per-account chat settings and the list of saved login servers in a local SQLite database,
 * seeded from the values BALoginInfos currently holds. init must run first. It opens the database
 * once, rebuilds the server list and login user info from BALoginInfos, and then loads the stored
 * text size for the current account and domain. saveUserInfoToDB writes the current server and
 * account rows and creates a default settings row when none exists. saveUserConfig writes the
 * in-memory text size back. Every database method returns without effect until init has opened the
 * database.
 */
package com.norveno.im.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norveno.im.data.BALoginServerInfo;
import com.norveno.im.data.BALoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地业务相关设置
 */
public class BAConfig {

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static BAConfig instance;

    private Context context;

    private List<BALoginServerInfo> serverList;
    private BALoginUserInfo loginUserInfo;

    private boolean isDBInited;
    /**
     * Helper and writable handle are opened by the first init call and reused afterwards;
     * isDBInited guards every query and write against use before that.
     */
    private BAConfigDB cdb;
    private SQLiteDatabase db;

    public static final int CHAT_TEXT_SIZE_NORMAL = 0;//正常字体大小
    public static final int CHAT_TEXT_SIZE_SMALLER = 1;//小
    public static final int CHAT_TEXT_SIZE_BIGGER = 2;//大
    /**
     * Holds one of the CHAT_TEXT_SIZE_* values. It starts at 0 (normal) and changes only through
     * initConfig, setChatTextSize, or the default written in saveUserInfoToDB.
     */
    private int chatTextSize;//字体大小

    public static BAConfig getInstance() {
        if (instance == null) {
            instance = new BAConfig();
        }
        return instance;
    }

    private BAConfig() {
        isDBInited = false;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold an activity.
        this.context = context.getApplicationContext();

        // The database is opened only on the first init; later calls reuse it but still rebuild
        // the server list and user info below.
        if (null == cdb) {
            cdb = new BAConfigDB(this.context);
            db = cdb.getWritableDatabase();
            isDBInited = true;
        }
        serverList = new ArrayList<BALoginServerInfo>();
        loginUserInfo = new BALoginUserInfo();

        // Reads whatever BALoginInfos holds at this moment, so its own init should already have
        // loaded the saved values; before that, account and domain are null here.
        loginUserInfo.setUserName(BALoginInfos.getInstance()
                .getAccount());
        loginUserInfo.setLoginServerInfo(
                new BALoginServerInfo(BALoginInfos.getInstance().getDomain(),
                        BALoginInfos.getInstance().getAddress(), BALoginInfos
                        .getInstance().getPort()));
        initData();
    }

    private void initData() {
        initServerList();
        initConfig();
    }

    private void initConfig() {
        if (!isDBInited) {
            return;
        }

        // Settings rows are keyed by account plus domain, so without either there is nothing to
        // look up and chatTextSize keeps its current value.
        if (TextUtils.isEmpty(BALoginInfos.getInstance().getAccount()) ||
                TextUtils.isEmpty(BALoginInfos.getInstance().getDomain())) {
            return;
        }

        Cursor cursor = db.query(BAConfigDB.Configs.TableName,
                BAConfigDB.Configs.Projection,
                BAConfigDB.Configs.USERNAME + "=?" + " AND " +
                BAConfigDB.Configs.DOMAIN + "=? ",
                new String[]{BALoginInfos.getInstance().getAccount(), BALoginInfos.getInstance().getDomain()},
                null, null, null);
        // At most one row can match because account and domain form the table's primary key; with
        // no row the text size is left unchanged.
        if (cursor.moveToFirst()) {
            this.chatTextSize = cursor.getInt(
                    cursor.getColumnIndex(BAConfigDB.Configs.TEXTSIZE));
        }
        cursor.close();
    }

    /**
     * 加载项目登录服务地址列表
     */
    private void initServerList() {

        if (!isDBInited) {
            return;
        }

        BALoginServerInfo serverInfo;
        Cursor cursor = db.query(BAConfigDB.LoginServer.TableName,
                BAConfigDB.LoginServer.Projection, null, null, null, null, null);

        // Walks every stored server row. On an empty table moveToFirst returns false, so the body
        // never runs and serverList stays empty.
        for (boolean hasRecord = cursor.moveToFirst(); hasRecord; hasRecord = cursor
                .moveToNext()) {
            serverInfo = new BALoginServerInfo();
            // The DOMAIN column is stored through setSsid.
            serverInfo
                    .setSsid(cursor.getString(cursor
                            .getColumnIndex(BAConfigDB.LoginServer.DOMAIN)));
            serverInfo.setIp(cursor.getString(cursor
                    .getColumnIndex(BAConfigDB.LoginServer.ADDRESS)));
            serverInfo.setPort(cursor.getInt(cursor
                    .getColumnIndex(BAConfigDB.LoginServer.PORT)));
            serverList.add(serverInfo);
        }
        cursor.close();
    }

    public BALoginUserInfo getLoginUserInfo() {
        return this.loginUserInfo;
    }

    public void saveUserInfoToDB() {
        if (!isDBInited) {
            return;
        }

        ContentValues cvs = new ContentValues();

        //更新服务器地址
        cvs.put(BAConfigDB.LoginServer.DOMAIN, BALoginInfos.getInstance().getDomain());
        cvs.put(BAConfigDB.LoginServer.ADDRESS, BALoginInfos.getInstance().getAddress());
        cvs.put(BAConfigDB.LoginServer.PORT, BALoginInfos.getInstance().getPort());

        // replace inserts the row or overwrites the one with the same domain and address, the
        // table's primary key, so repeated saves add no duplicates; serverList in memory is not
        // refreshed by this.
        db.replace(BAConfigDB.LoginServer.TableName, null, cvs);

        //更新账号信息
        cvs = new ContentValues();

        cvs.put(BAConfigDB.Users.DOMAIN, BALoginInfos.getInstance().getDomain());
        cvs.put(BAConfigDB.Users.USERNAME, BALoginInfos.getInstance().getAccount());
        // The password column is always written as null here.
        cvs.putNull(BAConfigDB.Users.PASSWORD);
        db.replace(BAConfigDB.Users.TableName, null, cvs);

        //检查此用户是否存在配置过, 如果不存在则初始化一条
        Cursor cursor = db.query(BAConfigDB.Configs.TableName,
                BAConfigDB.Configs.Projection,
                BAConfigDB.Configs.USERNAME + "=?" + " AND " +
                BAConfigDB.Configs.DOMAIN + "=? ",
                new String[]{BALoginInfos.getInstance().getAccount(), BALoginInfos.getInstance().getDomain()},
                null, null, null);

        // An account and domain with no settings row get one with the normal text size, which also
        // resets the in-memory value before it is written.
        if (cursor == null || cursor.getCount() == 0) {
            this.chatTextSize = CHAT_TEXT_SIZE_NORMAL;
            saveUserConfig();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public void saveUserConfig() {

        if (!isDBInited) {
            return;
        }

        ContentValues cvs = new ContentValues();

        cvs.put(BAConfigDB.Configs.DOMAIN, BALoginInfos.getInstance().getDomain());
        cvs.put(BAConfigDB.Configs.USERNAME, BALoginInfos.getInstance().getAccount());
        cvs.put(BAConfigDB.Configs.TEXTSIZE, this.chatTextSize);

        // Overwrites any existing row for the same account and domain; _ID is not set, so it stays
        // null.
        db.replace(BAConfigDB.Configs.TableName, null, cvs);
    }

    public int getChatTextSize() {
        return chatTextSize;
    }

    /**
     * Changes memory only; saveUserConfig must be called to persist the value.
     */
    public void setChatTextSize(int chatTextSize) {
        this.chatTextSize = chatTextSize;
    }
}
