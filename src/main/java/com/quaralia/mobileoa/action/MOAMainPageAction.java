/*
 * Keeps the list of app modules in the Frame_AppInfo table and builds the subset shown on the main
 * page. All three methods are static and synchronized on the class, so a rewrite in setAppInfo
 * cannot interleave with a read. getMainPageAppConfigList filters the stored list by per-user
 * visibility values and by the permission flags that MOALoginAction saves.
 */
package com.quaralia.mobileoa.action;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.model.MOAAppConfigModel;

import java.util.ArrayList;
import java.util.List;

public class MOAMainPageAction {
	
	public  synchronized static void setAppInfo(List<MOAAppConfigModel> appConfigModels) {
		SQLiteDatabase db = null;
		FrmDBOpenHelper dbHelper = FrmDBOpenHelper.getInstance();
		db = dbHelper.getWritableDatabase();
		// An empty list leaves the stored modules untouched instead of clearing them.
		if (appConfigModels.size() > 0) {
			db.execSQL("delete from Frame_AppInfo");
			for (int i = 0; i < appConfigModels.size(); i++) {
				MOAAppConfigModel appConfigModel = appConfigModels.get(i);
				// After the full clear, this per-id delete matters only for repeated moduleIds,
				// where the last entry in the list wins.
				db.execSQL("delete from Frame_AppInfo where ModuleId = ?",new String[] { appConfigModel.moduleId});
				// Values are positional, so their order must match the table's nine columns.
				db.execSQL("INSERT INTO Frame_AppInfo VALUES(?,?,?,?,?,?,?,?,?)",
						new String[] { appConfigModel.moduleId, appConfigModel.moduleName, appConfigModel.type,
								appConfigModel.className, appConfigModel.packageName, appConfigModel.imageUrl,
								appConfigModel.webUrl, appConfigModel.appUrl,appConfigModel.params});
			}
		}
	}

	public synchronized static List<MOAAppConfigModel> getAppConfigList() {
		FrmDBOpenHelper dbOpenHelper = FrmDBOpenHelper.getInstance();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Columns are named explicitly so that indexes 0 to 8 below match them whatever the
		// table's column order.
		Cursor cursor = db.rawQuery(
				"SELECT ModuleId,ModuleName,Type,ClassName,PackageName,ImageUrl,WebUrl,AppUrl,Params FROM Frame_AppInfo", null);
		List<MOAAppConfigModel> list = new ArrayList<MOAAppConfigModel>();
		while (cursor.moveToNext()) {
			MOAAppConfigModel model = new MOAAppConfigModel();
			model.moduleId = cursor.getString(0);
			model.moduleName = cursor.getString(1);
			model.type = cursor.getString(2);
			model.className = cursor.getString(3);
			model.packageName = cursor.getString(4);
			model.imageUrl = cursor.getString(5);
			model.webUrl = cursor.getString(6);
			model.appUrl = cursor.getString(7);
			model.params = cursor.getString(8);
			list.add(model);
		}
		cursor.close();
		return list;
	}
	
	public synchronized static List<MOAAppConfigModel> getMainPageAppConfigList() {
		List<MOAAppConfigModel> list = new ArrayList<MOAAppConfigModel>();
		List<MOAAppConfigModel> appConfigModels = getAppConfigList();
		for (int i = 0; i < appConfigModels.size(); i++) {
			MOAAppConfigModel model = appConfigModels.get(i);
			// The visibility key is the user guid followed by the module id, so guid u1 and module
			// 42 give key u142; a value of 1 or an empty value shows the module.
			String isShow = FrmDBService.getConfigValue(FrmDBService.getConfigValue("MOA_KEY_UserGuid") + model.moduleId);	//从数据库获取是否显示的值
			if (isShow.equals("1") || isShow.equals("")) {
				// The model is added first, then removed if its name contains one of the listed
				// substrings while the matching permission flag is not exactly 1; remove drops
				// that same entry.
				list.add(model);
				if (model.moduleName.contains("效能监察") && !FrmDBService.getConfigValue("MOAConfigKeys_FmxnRight").equals("1")){
					list.remove(model);
				}
				if (model.moduleName.contains("招商引资") && !FrmDBService.getConfigValue("MOAConfigKeys_FmzsyzRight").equals("1")){
					list.remove(model);
				}
				if (model.moduleName.contains("新开工类") && !FrmDBService.getConfigValue("MOAConfigKeys_FmnewproRight").equals("1")){
					list.remove(model);
				}
				if (model.moduleName.contains("处非监测预警平台") && !FrmDBService.getConfigValue("ffjzright").equals("1")){
					list.remove(model);
				}
				if (model.moduleName.contains("举报系统") && !FrmDBService.getConfigValue("ReportModuleRight").equals("1")){
					list.remove(model);
				}
			}
		}
		return list;
	}
}
