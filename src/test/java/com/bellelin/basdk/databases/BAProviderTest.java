package com.bellelin.basdk.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.bellelin.basdk.data.BAUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Single-row URIs of BAProvider touch only their row, and an insert of a kept _id points at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BAProviderTest {

    @Test
    public void rowUriTouchesOnlyItsRowAndReinsertReturnsTheRowUri() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(BAProvider.class, app.getPackageName() + ".qimprovider");
        BADataHelper.setDBName("provider_test.db");
        ContentResolver cr = app.getContentResolver();
        for (String id : new String[]{"1", "2", "3"}) {
            BAUser user = new BAUser();
            user.setID(id);
            user.setName("n" + id);
            BADataHelper.insertUserInfo(app, user);
        }

        ContentValues v = new ContentValues();
        v.put(BAProvider.User.Col_NAME, "renamed");
        assertEquals(1, cr.update(ContentUris.withAppendedId(BAProvider.User.CONTENT_URI, 2), v, null, null));
        assertEquals(1, cr.delete(ContentUris.withAppendedId(BAProvider.User.CONTENT_URI, 1), null, null));
        assertNull(BADataHelper.getUserByID(app, "1"));
        assertEquals("renamed", BADataHelper.getUserByID(app, "2").getName());
        assertEquals("n3", BADataHelper.getUserByID(app, "3").getName());

        ContentValues again = new ContentValues();
        again.put(BAProvider.User._ID, "u9");
        again.put(BAProvider.User.Col_NAME, "first");
        cr.insert(BAProvider.User.CONTENT_URI, again);
        again.put(BAProvider.User.Col_NAME, "second");
        Uri row = cr.insert(BAProvider.User.CONTENT_URI, again);
        assertNotNull(row);
        assertEquals("u9", row.getLastPathSegment());
        assertEquals("second", BADataHelper.getUserByID(app, "u9").getName());
    }
}
