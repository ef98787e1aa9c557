/*
 * Stores module configuration records in the Frame_AppInfo_WC table of the WC_FrmDBOpenHelper
 * database, reads them back, and picks the ones the main page should show. setAppInfo rewrites the
 * table from a new list but keeps each module's stored visible and ordernumber values. setAppInfo_
 * rewrites the table exactly as given. getAppConfigList turns every row into a model, and
 * getMainPageAppConfigList filters that list using per-user settings and several permission flags.
 * All four methods are static synchronized, so a rewrite and a read through this class never
 * interleave.
 */
package com.quaralia.wuchang.action;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.wuchang.db.WC_FrmDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class WC_MOAMainPageAction {
	
	/**
	 * 保存模块配置，保留库中已有的显示状态和排序
	 * @param appInfoList
	 */
	public synchronized static void setAppInfo(List<MOAAppConfigModel> appInfoList) {
		SQLiteDatabase db = WC_FrmDBOpenHelper.getInstance().getWritableDatabase();
		
		// An empty list returns before anything is deleted, so an empty update never clears the
		// stored modules.
		if (appInfoList.size()>0) {
			for (int i = 0; i < appInfoList.size(); i++) {
				
				String sql = "select * from Frame_AppInfo_WC where ModuleId = ?";
				Cursor cursor = db.rawQuery(sql, new String[]{appInfoList.get(i).moduleId});
				String visible = "";
				String ordernumber = "";
				// Indexes 9 and 10 depend on the table's column order matching the INSERT below,
				// where visible and ordernumber are the tenth and eleventh values; if several rows
				// share a ModuleId, the last one read wins.
				while (cursor.moveToNext()) {
					visible = cursor.getString(9);
					ordernumber = cursor.getString(10);
				}
				cursor.close();
				// A module with no stored row, or with an empty visible value, defaults to "true";
				// ordernumber is copied even when empty, so a new module gets "".
				if(TextUtils.isEmpty(visible)){
					appInfoList.get(i).visible = "true";
				}
				else{
					appInfoList.get(i).visible = visible;
				}
				appInfoList.get(i).ordernumber = ordernumber;
			}
			// The table is cleared only after every stored value has been read, because reading
			// after the delete would find nothing to keep.
			db.execSQL("delete from Frame_AppInfo_WC");
			for (int i = 0; i < appInfoList.size(); i++) {
				MOAAppConfigModel appInfo = appInfoList.get(i);
				// This removes a row inserted earlier in the same loop under the same ModuleId, so
				// when the list has duplicates only the last entry remains.
				db.execSQL("delete from Frame_AppInfo_WC where ModuleId = ?",
						new String[] { appInfo.moduleId });
				// The eleven values are positional and must follow the table's column order.
				db.execSQL("INSERT INTO Frame_AppInfo_WC VALUES(?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						appInfo.moduleId, appInfo.moduleName, appInfo.type, appInfo.className, appInfo.packageName,
						appInfo.imageUrl,appInfo.webUrl,appInfo.appUrl,appInfo.params,appInfo.visible,appInfo.ordernumber });
			}
		}
	}
	
	/**
	 * 保存模块配置
	 * @param appInfoList
	 */
	public synchronized static void setAppInfo_(List<MOAAppConfigModel> appInfoList) {
		SQLiteDatabase db = WC_FrmDBOpenHelper.getInstance().getWritableDatabase();
		if (appInfoList.size()>0) {
			db.execSQL("delete from Frame_AppInfo_WC");
			for (int i = 0; i < appInfoList.size(); i++) {
				MOAAppConfigModel appInfo = appInfoList.get(i);
				db.execSQL("delete from Frame_AppInfo_WC where ModuleId = ?",
						new String[] { appInfo.moduleId });
				db.execSQL("INSERT INTO Frame_AppInfo_WC VALUES(?,?,?,?,?,?,?,?,?,?,?)", new String[] {
						appInfo.moduleId, appInfo.moduleName, appInfo.type, appInfo.className, appInfo.packageName,
						appInfo.imageUrl,appInfo.webUrl,appInfo.appUrl,appInfo.params,appInfo.visible,appInfo.ordernumber });
			}
		}
	}

	
	/**
	 * 获取所有配置信息
	 * @return
	 */
	public synchronized static List<MOAAppConfigModel> getAppConfigList() {
		SQLiteDatabase db = WC_FrmDBOpenHelper.getInstance().getWritableDatabase();
		String sql = "SELECT ModuleId,ModuleName,Type,ClassName,PackageName,ImageUrl,WebUrl,AppUrl,Params,visible,ordernumber FROM Frame_AppInfo_WC";
		Cursor cursor = db.rawQuery(sql,null);
		List<MOAAppConfigModel> alAppList = new ArrayList<MOAAppConfigModel>();
		while(cursor.moveToNext()){
			MOAAppConfigModel appModel = new MOAAppConfigModel();
			appModel.moduleId = cursor.getString(0);
			appModel.moduleName = cursor.getString(1);
			appModel.type = cursor.getString(2);
			appModel.className = cursor.getString(3);
			appModel.packageName = cursor.getString(4);
			appModel.imageUrl = cursor.getString(5);
			appModel.webUrl = cursor.getString(6);
			appModel.appUrl = cursor.getString(7);
			appModel.params = cursor.getString(8);
			appModel.visible = cursor.getString(9);
			appModel.ordernumber = cursor.getString(10);
			alAppList.add(appModel);
		}
		cursor.close();
		return alAppList;
	}
	
	/**
	 * 获取主页面的配置信息
	 * @return
	 */
	public synchronized static List<MOAAppConfigModel> getMainPageAppConfigList() {
		List<MOAAppConfigModel> list = new ArrayList<MOAAppConfigModel>();
		List<MOAAppConfigModel> apps = getAppConfigList();
		for (int i = 0; i < apps.size(); i++) {
			MOAAppConfigModel model = apps.get(i);
			
			
			// The key is the current user's guid with the module id appended, for example "u1" and
			// "m7" give "u1m7"; "1" or "" (no setting) keeps the module, and any other value hides
			// it.
			String strMainPageXml = FrmDBService.getConfigValue(FrmDBService.getConfigValue("MOA_KEY_UserGuid")+model.moduleId);
			if(strMainPageXml.equals("1")||strMainPageXml.equals("")){
				list.add(model);
				
				// A module whose name contains one of these texts is removed again unless its
				// permission flag equals "1"; a name matching several texts must pass each check.
				if(model.moduleName.contains("效能监察")){
					String Strfmxnvalue = FrmDBService.getConfigValue("MOAConfigKeys_FmxnRight");
					if(!Strfmxnvalue.equals("1")){//没有权限去掉
						list.remove(model);
					}
				}
				if(model.moduleName.contains("招商引资")){
					String Strfmxnvalue = FrmDBService.getConfigValue("MOAConfigKeys_FmzsyzRight");
					if(!Strfmxnvalue.equals("1")){//没有权限去掉
						list.remove(model);
					}
				}
				if(model.moduleName.contains("新开工类")){
					String Strfmxnvalue = FrmDBService.getConfigValue("MOAConfigKeys_FmnewproRight");
					if(!Strfmxnvalue.equals("1")){//没有权限去掉
						list.remove(model);
					}
				}
				//处非监测预警平台
				if(model.moduleName.contains("处非监测预警平台")){
					String Strfmxnvalue = FrmDBService.getConfigValue("ffjzright");
					if(!Strfmxnvalue.equals("1")){//没有权限去掉
						list.remove(model);
					}
				}
				//举报系统
				if(model.moduleName.contains("举报系统")){
					String Strfmxnvalue = FrmDBService.getConfigValue("ReportModuleRight");
					if(!Strfmxnvalue.equals("1")){//没有权限去掉
						list.remove(model);
					}
				}
			}
		}
		return list;
	}
	
	
	
}
