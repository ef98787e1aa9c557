/*
 * Keeps one SQLite helper for the whole process, bound to the application context, and creates the
 * module table when the database file is first made. getInstance builds the helper on its first
 * call and hands back the same object afterwards. onCreate builds the single Frame_AppInfo_WC
 * table, and onUpgrade runs no migration when VERSION changes.
 */
package com.quaralia.wuchang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 自定义DB
 *
 */
public class WC_FrmDBOpenHelper extends SQLiteOpenHelper {

	private static WC_FrmDBOpenHelper instance;

	public static final String DBNAME = "epointbaseframe_wc";
	public static final int VERSION = 1;
	
	/**
	 * The first call builds the helper from AppUtil's application context and later calls return
	 * that object, so an activity context is never held here.
	 */
	public static WC_FrmDBOpenHelper getInstance() {
		if (instance == null) {
			instance = new WC_FrmDBOpenHelper(
					AppUtil.getApplicationContext());
		}
		return instance;
	}
	
	private WC_FrmDBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("======数据库创建======", "onCreate");
		// ModuleId is the primary key, so inserting a second row with an existing ModuleId fails.
		// ordernumber is TEXT, so sorting on it compares strings: "10" sorts before "9".
		db.execSQL("CREATE TABLE IF NOT EXISTS Frame_AppInfo_WC "
				+ "(ModuleId TEXT NOT NULL PRIMARY KEY,"
				+ "ModuleName TEXT," // 模块名称
				+ "Type TEXT,"
				+ "ClassName TEXT,"
				+ "PackageName TEXT," // 包的名字
				+ "ImageUrl TEXT," // 图片的url
				+ "WebUrl TEXT,"
				+ "AppUrl TEXT,"
				+ "Params TEXT," // 参数
				+ "visible TEXT,"
				+ "ordernumber TEXT"
				+ ")");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
