package com.quaralia.frame.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 框架数据库：配置项、日志、通讯录（MOA_User/MOA_OU/MOA_PartTimeJober）、下载记录、模块配置
 * 列顺序与调用方按下标读取的顺序一致。
 */
public class FrmDBOpenHelper extends SQLiteOpenHelper {

    private static FrmDBOpenHelper instance;

    public static final String DBNAME = "epointbaseframe";
    public static final int VERSION = 1;

    public static synchronized FrmDBOpenHelper getInstance() {
        if (instance == null) {
            instance = new FrmDBOpenHelper(AppUtil.getApplicationContext());
        }
        return instance;
    }

    private FrmDBOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 配置项
        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_Config "
                + "(ConfigKey TEXT NOT NULL PRIMARY KEY, ConfigValue TEXT)");
        // 日志
        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_Log "
                + "(Id INTEGER PRIMARY KEY AUTOINCREMENT, LogType TEXT, LogContent TEXT, LogTime TEXT)");
        // 组织架构：下标2为ParentOUGuid
        db.execSQL("CREATE TABLE IF NOT EXISTS MOA_OU "
                + "(OUGuid TEXT, OUName TEXT, ParentOUGuid TEXT, HasChildOu TEXT, HasChildUser TEXT,"
                + " OrderNum TEXT, NamePYShou TEXT, Mark TEXT)");
        // 人员，PostalCode 存是否领导
        db.execSQL("CREATE TABLE IF NOT EXISTS MOA_User "
                + "(UserGuid TEXT, LoginID TEXT, DisplayName TEXT, OUGuid TEXT, OrderNumber TEXT,"
                + " Title TEXT, TelephoneOffice TEXT, TelephoneHome TEXT, Mobile TEXT, Email TEXT,"
                + " Sex TEXT, Fax TEXT, PostalAddress TEXT, PostalCode TEXT, PhotoUrl TEXT,"
                + " Description TEXT, ShortMobile TEXT, QQNumber TEXT, NTXExtNumber TEXT,"
                + " NamePYShou TEXT, SequenceId TEXT, Mark TEXT)");
        // 兼职人员：下标5为OrderNumber（人员在该部门中的排序）
        db.execSQL("CREATE TABLE IF NOT EXISTS MOA_PartTimeJober "
                + "(UserGuid TEXT, OUGuid TEXT, Title TEXT, Tel TEXT, User_OrderNumber TEXT,"
                + " OrderNumber TEXT)");
        // 下载记录
        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_DownLoad "
                + "(DownLoadId INTEGER, Name TEXT, Type TEXT, FileSize TEXT, Status INTEGER,"
                + " LocalPath TEXT, Url TEXT, FileDir TEXT, FileType TEXT)");
        // 模块配置
        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_AppInfo "
                + "(ModuleId TEXT NOT NULL PRIMARY KEY, ModuleName TEXT, Type TEXT, ClassName TEXT,"
                + " PackageName TEXT, ImageUrl TEXT, WebUrl TEXT, AppUrl TEXT, Params TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
