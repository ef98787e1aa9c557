package com.quaralia.frame.core.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.db.service.FrmDBService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrmDBServiceTest {

    @Before
    public void freshDatabase() throws Exception {
        // the helper is a process-wide singleton; each test gets the database of its own application
        Field instance = FrmDBOpenHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void themeConfigKeepsTheChosenThemeInTheConfigStore() {
        FrmDBService.setConfigValue("MOA_KEY_UserGuid", "u1");
        ThemeConfig.initDefaultTheme();
        assertEquals("theme_default_blue", ThemeConfig.getCurrentSelectedTheme().themeId);

        ThemeConfig.setThemeConfig("theme_red");
        ThemeConfig.initDefaultTheme();
        assertEquals("theme_red", ThemeConfig.getCurrentSelectedTheme().themeId);
        assertEquals("theme_red", FrmDBService.getConfigValue("FrmConfigKeys_ThemeId:u1"));
    }

    @Test
    public void unsetOrDeletedKeyReadsAsEmptyString() {
        assertEquals("", FrmDBService.getConfigValue("MOA_KEY_Token"));
        FrmDBService.setConfigValue("MOA_KEY_Token", "t1");
        FrmDBService.setConfigValue("MOA_KEY_Token", "t2");
        assertEquals("t2", FrmDBService.getConfigValue("MOA_KEY_Token"));
        FrmDBService.deleteConfigValue("MOA_KEY_Token");
        assertEquals("", FrmDBService.getConfigValue("MOA_KEY_Token"));
    }

    @Test
    public void topErrorLogIsTheNewestErrorEntry() {
        assertEquals("", FrmDBService.getTopErrorLog());
        FrmDBService.saveLog("ERR", "first crash");
        FrmDBService.saveLog("INFO", "not an error");
        FrmDBService.saveLog("ERR", "second crash");
        assertEquals(true, FrmDBService.getTopErrorLog().endsWith("\nsecond crash"));
    }

    @Test
    public void contactTablesKeepTheColumnOrderCallersReadByIndex() {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        ContentValues ou = new ContentValues();
        ou.put("OUGuid", "ou2");
        ou.put("OUName", "办公室");
        ou.put("ParentOUGuid", "ou1");
        db.insert("MOA_OU", null, ou);
        ContentValues job = new ContentValues();
        job.put("OUGuid", "ou2");
        job.put("OrderNumber", "7");
        job.put("UserGuid", "u1");
        job.put("User_OrderNumber", "3");
        db.insert("MOA_PartTimeJober", null, job);

        Cursor c = db.rawQuery("select * from MOA_OU where OUGuid = ?", new String[]{"ou2"});
        c.moveToFirst();
        assertEquals("ou1", c.getString(2));
        c.close();
        c = db.rawQuery("select * from MOA_PartTimeJober where UserGuid = ? and OuGuid=?", new String[]{"u1", "ou2"});
        c.moveToFirst();
        assertEquals("7", c.getString(5));
        c.close();
    }
}
