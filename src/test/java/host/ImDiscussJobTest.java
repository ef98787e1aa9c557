package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.response.BAResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/**
 * Discussions from 微消息's "+" menu, with lisi on a second IM client: a discussion with lisi is
 * started and named after its members, messages go both ways, it is renamed (an empty name is
 * refused first), and zhangsan leaves it, lisi getting each notice, and the list has none left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImDiscussJobTest extends ImGroupTest {
    @Test
    public void discussionWithLisiIsStartedUsedRenamedAndLeft() throws Exception {
        Activity discussions = openFromPlusMenu("发起讨论");
        discussions.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        Activity chat = chooseLisi(AppStart.follow(AppStart.settle(1000), null, null));
        BAResponse added = lisi.readUntil(BACmdCode.NTE_GADD);
        assertEquals("2", added.getProp("groupType"));
        assertEquals("张三、李四", added.getProp("name"));
        String groupID = added.getProp("groupID");

        talk(chat, groupID, "讨论一下方案", "同意");
        Activity settings = rename(chat, "方案讨论");

        leave(settings, "退出");
        BAResponse left = lisi.readUntil(BACmdCode.NTE_GREM);
        assertEquals(groupID, left.getProp("groupID"));
        assertEquals("1", left.getProp("userIDs"));
        assertEquals(Collections.singleton(lisi.id), servers.imStore.groups.get(groupID).members);
        String screen = screen(discussions);
        assertTrue(screen, !screen.contains("方案讨论"));
    }
}
