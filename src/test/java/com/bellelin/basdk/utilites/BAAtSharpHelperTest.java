package com.bellelin.basdk.utilites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BAGroupMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A chat input with an @ mention, followed as the chat screen reports its edits, becomes a BTF
 * body whose items come back as the attachments the chat list shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BAAtSharpHelperTest {

    @Test
    public void mentionTypedInInputIsSentAsBtfAndReadBack() {
        BAAtSharpHelper helper = new BAAtSharpHelper();
        helper.changeToBTF("请 ", 0, 0, 2, 0, "");
        helper.changeToBTF("请 张三 ", 2, 0, 3, 1, "u1;张三");
        helper.changeToBTF("请 张三 看", 5, 0, 1, 0, "");
        assertFalse(helper.isEmpty());
        assertEquals(3, helper.getDelCount(5));
        BAAtSharpHelper.BTSelection inside = helper.new BTSelection();
        inside.mStart = 3;
        inside.mEnd = 3;
        assertEquals(5, helper.getNewSelection(inside).mStart);

        helper.initBtfMgr();
        BAGroupMsg msg = new BAGroupMsg();
        msg.setId("g1");
        msg.setBody(helper.getBtfString());
        List<BAAttach> items = BAUtil.parseAttachFromMsg(msg);
        assertEquals(3, items.size());
        assertEquals(10003, items.get(0).getType());
        assertEquals("请 ", items.get(0).getName());
        assertEquals(10001, items.get(1).getType());
        assertEquals("u1;张三", items.get(1).getName());
        assertEquals("看", items.get(2).getName());
    }

    @Test
    public void editInsideMentionTurnsItIntoText() {
        BAAtSharpHelper helper = new BAAtSharpHelper();
        helper.changeToBTF("张三 ", 0, 0, 3, 1, "u1;张三");
        helper.changeToBTF("张 ", 1, 1, 0, 0, "");
        assertEquals(-1, helper.getDelCount(2));
        assertEquals(true, helper.isEmpty());
    }
}
