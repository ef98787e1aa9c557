package com.quaralia.mobileoa.action;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯分类的本地缓存（表MOA_WebInfoCategory）
 */
public class MOAWebInfoAction {

    private static SQLiteDatabase getDB() {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        db.execSQL("create table if not exists MOA_WebInfoCategory(CategoryGuid text primary key, CategoryName text, ParentCategoryGuid text)");
        return db;
    }

    /**
     * 某分类下的子分类；parentGuid为null或""时取顶级分类
     */
    public static synchronized ArrayList<MOAWebInfoCateGoryModel> getWebInfoFromSql(String parentGuid) {
        ArrayList<MOAWebInfoCateGoryModel> list = new ArrayList<MOAWebInfoCateGoryModel>();
        Cursor cursor = getDB().rawQuery(
                "select CategoryGuid, CategoryName, ParentCategoryGuid from MOA_WebInfoCategory where ifnull(ParentCategoryGuid, '') = ?",
                new String[]{parentGuid == null ? "" : parentGuid});
        while (cursor.moveToNext()) {
            MOAWebInfoCateGoryModel model = new MOAWebInfoCateGoryModel();
            model.CategoryGuid = cursor.getString(0);
            model.CategoryName = cursor.getString(1);
            model.ParentCategoryGuid = cursor.getString(2);
            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * 某分类的上级分类Guid；没有该分类时返回null
     */
    public static synchronized String getParentCategoryGuidFromSql(String categoryGuid) {
        String parentGuid = null;
        Cursor cursor = getDB().rawQuery(
                "select ParentCategoryGuid from MOA_WebInfoCategory where CategoryGuid = ?",
                new String[]{categoryGuid == null ? "" : categoryGuid});
        if (cursor.moveToNext()) {
            parentGuid = cursor.getString(0);
        }
        cursor.close();
        return parentGuid;
    }

    /**
     * 保存（覆盖）分类
     */
    public static synchronized void saveWebInfoToSql(List<MOAWebInfoCateGoryModel> list) {
        SQLiteDatabase db = getDB();
        db.beginTransaction();
        try {
            for (MOAWebInfoCateGoryModel model : list) {
                db.execSQL("replace into MOA_WebInfoCategory(CategoryGuid, CategoryName, ParentCategoryGuid) values(?,?,?)",
                        new Object[]{model.CategoryGuid, model.CategoryName, model.ParentCategoryGuid});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
