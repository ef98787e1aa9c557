package com.bellelin.basdk.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentValues;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BACollect;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.data.BAUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Messages, attachments and conversations kept through BAIM and BADataHelper in the first
 * commit's BAProvider/BADB tables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BADataHelperTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(BAProvider.class, app.getPackageName() + ".qimprovider");
        BADataHelper.setDBName("im_test.db");
        BAIM.getInstance().init(app);
    }

    @Test
    public void messageSavedByBAIMIsReadBackWithItsAttachment() {
        BANormalMsg msg = new BANormalMsg();
        msg.setId("m1");
        msg.setFromID("u1");
        msg.setReceivers("u2");
        msg.setSubject("你好");
        msg.setBody("<btf><text>你好</text></btf>");
        msg.setDate(1700000000000000L);
        msg.setStatus(7);
        msg.setDirection(1);
        BAIM.getInstance().saveMessage(msg);
        BAAttach attach = new BAAttach();
        attach.setId("a1");
        attach.setMsgID("m1");
        attach.setName("a.txt");
        attach.setSize(12);
        attach.setType(0);
        BAIM.getInstance().saveAttach(attach);
        BADataHelper.updateNormalMsgStatus(app, "m1", 2);

        BANormalMsg stored = BADataHelper.getNormalMsgByID(app, "m1");
        assertNotNull(stored);
        assertEquals("u2", stored.getReceivers());
        assertEquals("你好", stored.getSubject());
        assertEquals(1700000000000000L, stored.getDate(false));
        assertEquals(2, stored.getStatus());
        List<BAAttach> attachs = BADataHelper.getAttachs(app, "m1");
        assertEquals(1, attachs.size());
        assertEquals("a.txt", attachs.get(0).getName());
        assertEquals(12, attachs.get(0).getSize());
    }

    @Test
    public void recentListHoldsOneRowPerConversationPinnedFirst() {
        BARecent a = recent("u1", BARecent.TYPE_PERSON_CHAT, 100);
        BARecent b = recent("u2", BARecent.TYPE_PERSON_CHAT, 200);
        BADataHelper.updateRecent(app, a);
        BADataHelper.updateRecent(app, b);
        BADataHelper.updateRecent(app, recent("u1", BARecent.TYPE_PERSON_CHAT, 50));
        BADataHelper.setRecentToTop(app, a);

        List<BARecent> list = BADataHelper.loadRecentList(app, 200);
        assertEquals(2, list.size());
        assertEquals("u1", list.get(0).getId());
        assertEquals(50, list.get(0).getDate());

        BADataHelper.cancelRecentToTop(app, a);
        assertEquals("u2", BADataHelper.loadRecentList(app, 200).get(0).getId());
    }

    @Test
    public void userReadByIdFollowsChangesWrittenThroughTheProvider() {
        BAUser user = new BAUser();
        user.setID("u9");
        user.setName("张三");
        BADataHelper.insertUserInfo(app, user);
        assertEquals("张三", BADataHelper.getUserByID(app, "u9").getName());

        ContentValues v = new ContentValues();
        v.put(BAProvider.User.Col_NAME, "李四");
        app.getContentResolver().update(BAProvider.User.CONTENT_URI, v, "_id=?", new String[]{"u9"});
        assertEquals("李四", BADataHelper.getUserByID(app, "u9").getName());
    }

    @Test
    public void clearingMessageHistoryKeepsCollectionContents() {
        BACollect collect = new BACollect();
        collect.setId("c1");
        BADataHelper.insertCollect(app, collect);
        BADataHelper.insertAttach(app, attach("a1", "c1"));
        BADataHelper.insertAttach(app, attach("a2", "m2"));

        BADataHelper.clearAllMsgHistory(app);

        assertEquals(1, BADataHelper.getAttachs(app, "c1").size());
        assertEquals(0, BADataHelper.getAttachs(app, "m2").size());
    }

    private static BAAttach attach(String id, String msgID) {
        BAAttach a = new BAAttach();
        a.setId(id);
        a.setMsgID(msgID);
        a.setName(id + ".txt");
        return a;
    }

    private static BARecent recent(String id, int type, long date) {
        BARecent r = new BARecent();
        r.setId(id);
        r.setType(type);
        r.setDate(date);
        return r;
    }
}
