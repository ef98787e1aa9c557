/*
 * Fetches a MOA_User row by SequenceId as a map from column name to string value, and adds "type"
 * set to "user" and an empty "OUName".
 */
package com.norveno.im.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.frame.core.db.FrmDBOpenHelper;

import java.util.HashMap;

public class BADbUtil {

    public static HashMap<String, Object> getUserInfoBySequenceId(String SequenceId) {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from MOA_User where SequenceId = ?", new String[]{SequenceId});
        String[] titles = cursor.getColumnNames();

        HashMap<String, Object> map = new HashMap<String, Object>();
        // With no match the loop never runs and the map comes back empty, without even the type
        // key. If several rows match, each pass overwrites the same keys, so the last row wins.
        while (cursor.moveToNext()) {
            map.put("type", "user");
            for (String title : titles) {
                map.put(title, cursor.getString(cursor.getColumnIndex(title)));
            }
            map.put("OUName", "");
        }
        cursor.close();
        return map;
    }

}
