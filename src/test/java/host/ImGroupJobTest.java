package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.response.BAResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Groups from 微消息's "+" menu, with lisi on a second IM client: a group with lisi is created (an
 * empty name is refused first, spaces around the name are dropped), messages go both ways and show
 * in its 查看聊天记录, it is renamed, its description and zhangsan's nickname in it are set, lisi is
 * removed and added back, and it is dismissed, lisi getting each notice, and the group list has none left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImGroupJobTest extends ImGroupTest {
    @Test
    public void groupWithLisiIsCreatedUsedRenamedChangedAndDismissed() throws Exception {
        Activity groups = openFromPlusMenu("创建群组");
        groups.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        Activity create = AppStart.follow(AppStart.settle(1000), null, null);
        // no name: refused, saying what is allowed
        ShadowToast.reset();
        create.findViewById(com.norveno.im.R.id.btn_next_step).performClick();
        assertEquals(null, AppStart.settle(300));
        assertEquals("名称须为1到20个字", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(com.norveno.im.R.id.et_group_name_input)).setText(" 项目组 ");
        create.findViewById(com.norveno.im.R.id.btn_next_step).performClick();
        Activity chat = chooseLisi(AppStart.follow(AppStart.settle(1000), null, null));
        BAResponse added = lisi.readUntil(BACmdCode.NTE_GADD);
        assertEquals("项目组", added.getProp("name"));
        String groupID = added.getProp("groupID");

        talk(chat, groupID, "大家好", "收到");
        Activity settings = rename(chat, "项目一组");

        // 查看聊天记录: the group's messages from the IM web stand-in
        Activity history = open(settings, com.norveno.im.R.id.view_group_online_msg_history);
        AppStart.settle(1000);
        String screen = screen(history);
        assertTrue(screen, screen.contains("[大家好]") && screen.contains("[收到]"));
        history.finish();
        AppStart.settle(300);

        // 群简介 and 我在本群的昵称 reach lisi
        Activity desc = open(settings, com.norveno.im.R.id.view_group_description);
        ((EditText) desc.findViewById(com.norveno.im.R.id.et_group_desc)).setText("每周一例会");
        desc.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        AppStart.settle(1000);
        assertEquals("每周一例会", lisi.readUntil(BACmdCode.NTE_GUPD).getProp("desc"));
        Activity nickname = open(settings, com.norveno.im.R.id.view_group_nickname);
        ((EditText) nickname.findViewById(com.norveno.im.R.id.et_group_name)).setText("老张");
        nickname.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        AppStart.settle(1000);
        assertTrue(nickname.isFinishing());
        BAResponse nick = lisi.readUntil(BACmdCode.GSMNI);
        assertEquals("老张", nick.getProp("nickName"));
        assertEquals("1", nick.getProp("userID"));

        // lisi removed (the delete entry after the members and the add entry), then added back
        ViewGroup photos = (ViewGroup) settings.findViewById(com.norveno.im.R.id.ll_group_member_photos);
        photos.getChildAt(3).performClick();
        Activity members = AppStart.follow(AppStart.settle(1000), null, null);
        assertTrue(AppStart.click((ListView) members.findViewById(com.norveno.im.R.id.lv_member_list), "李四"));
        members.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        AppStart.settle(1000);
        assertEquals(lisi.id, lisi.readUntil(BACmdCode.NTE_GREM).getProp("userIDs"));
        photos = (ViewGroup) settings.findViewById(com.norveno.im.R.id.ll_group_member_photos);
        photos.getChildAt(1).performClick();
        AppStart.choose(AppStart.follow(AppStart.settle(1000), null, null), "本单位", "办公室", "李四");
        added = lisi.readUntil(BACmdCode.NTE_GADD);
        assertEquals(lisi.id, added.getProp("userIDs"));
        assertEquals("项目一组", added.getProp("name"));

        // 解散: the group ends for lisi too, and the list has none left
        leave(settings, "解散");
        assertEquals(groupID, lisi.readUntil(BACmdCode.NTE_GEXIT).getProp("groupID"));
        assertTrue(servers.imStore.groups.isEmpty());
        screen = screen(groups);
        assertTrue(screen, screen.contains("[暂无群组]") && !screen.contains("项目一组"));
    }
}
