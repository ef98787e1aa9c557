package com.norveno.im.ui.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.databases.BAProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * 单聊的消息范围、分页和已读：聊天界面和最近会话的未读数都依赖这些规则。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BAMsgPresenterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(BAProvider.class, app.getPackageName() + ".qimprovider");
        BADataHelper.setDBName("u1_test");
    }

    private void insert(String id, String from, String to, int direction, int type, int status, long date) {
        BANormalMsg msg = new BANormalMsg();
        msg.setId(id);
        msg.setFromID(from);
        msg.setReceivers(to);
        msg.setDirection(direction);
        msg.setType(type);
        msg.setStatus(status);
        msg.setDate(date);
        msg.setSubject(id);
        BADataHelper.insertNormalMsg(app, msg);
    }

    private static String ids(List<BAMessage> list) {
        StringBuilder sb = new StringBuilder();
        for (BAMessage m : list) {
            sb.append(m.getId()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void personChatHoldsBothDirectionsInTimeOrderAndPagesOlder() {
        insert("in1", "u2", "u1", 0, 0, 0, 100);
        insert("out1", "u1", "u2", 1, 0, 3, 200);
        insert("other", "u3", "u1", 0, 0, 0, 150);
        insert("mass", "u2", "u1", 0, 1, 0, 160);
        insert("notice", "u2", "u1", 0, 3, 0, 170);
        BAMsgPresenter presenter = new BAMsgPresenter(app);
        presenter.initPersonChat("u2");
        assertEquals("in1 out1", ids(presenter.getMsgList()));
        for (int i = 0; i < BAMsgPresenter.PAGE_SIZE + 5; i++) {
            insert("p" + i, "u2", "u1", 0, 0, 3, 1000 + i);
        }
        presenter.initFistChatTime(0);
        presenter.initPersonChat("u2");
        assertEquals(BAMsgPresenter.PAGE_SIZE, presenter.getMsgList().size());
        assertEquals("p5", presenter.getMsgList().get(0).getId());
        presenter.initFistChatTime(1005);
        presenter.initPersonChat("u2");
        assertEquals("in1 out1 p0 p1 p2 p3 p4", ids(presenter.getMsgList()));
    }

    @Test
    public void setAllMsgReadClearsOnlyThisChatsUnread() {
        insert("in1", "u2", "u1", 0, 0, 0, 100);
        insert("in2", "u2", "u1", 0, 0, 0, 110);
        insert("other", "u3", "u1", 0, 0, 0, 120);
        assertEquals(2, BARecentPresenter.getNormalUnreadMsgCount(app, "u1", "u2"));
        BAMsgPresenter presenter = new BAMsgPresenter(app);
        presenter.initPersonChat("u2");
        presenter.setAllMsgRead();
        assertEquals(0, BARecentPresenter.getNormalUnreadMsgCount(app, "u1", "u2"));
        assertEquals(1, BARecentPresenter.getNormalUnreadMsgCount(app, "u1", "u3"));
        assertEquals(3, BADataHelper.getNormalMsgByID(app, "in1").getStatus());
    }
}
