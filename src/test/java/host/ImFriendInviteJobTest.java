package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.request.BARequestIF;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.norveno.im.R;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * lisi's friend invitation from the start, whose site offers friends (the start's client flag 0x400):
 * 微消息's "+" offers 添加好友, which opens 新的朋友, listing the invitation with its message; 同意 answers it,
 * lisi hears of it, and both are friends at the stand-in, lisi under zhangsan's 我的好友.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImFriendInviteJobTest extends ImShellTest {
    static {
        // the site offers friends: the start's client flag 0x400
        System.setProperty("cflag", String.valueOf(0x400));
    }

    @Test
    public void lisisInvitationIsAccepted() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 0);
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        lisi.write(new BARequestIF("l-inv", "1", "张三", "", "我是李四"));
        AppStart.settle(2000);
        // 微消息's "+" offers 添加好友, which opens 新的朋友
        FrmMainTabbarFragment.tabModels[0].fragment.getView().findViewById(R.id.tv_title_right_fun1).performClick();
        View add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lin_add_friend);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Activity handle = pickInvitation(AppStart.follow(AppStart.settle(1000), null, null));
        handle.findViewById(R.id.handle_user_agree).performClick();
        AppStart.settle(1500);
        BAResponse answer = lisi.readUntil(BACmdCode.NF_NIVR);
        assertEquals("0", answer.getProp("replyState"));
        assertTrue(servers.im.friends.friendsOf("2").containsKey("1"));
        assertTrue(servers.im.friends.friendsOf("1").containsKey("2"));
    }
}
