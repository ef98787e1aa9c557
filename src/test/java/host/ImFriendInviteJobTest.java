package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.norveno.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * lisi's friend invitation on the IM's own main screen, where the site offers friends: 消息, shown
 * again, has 新的朋友, which lists the invitation with its message; 同意 answers it, lisi hears of it, and both are
 * friends at the stand-in, lisi under zhangsan's 我的好友.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImFriendInviteJobTest extends ImShellTest {
    @Test
    public void lisisInvitationIsAccepted() throws Exception {
        servers.imStore.config.put("cflag", String.valueOf(0x400));
        Activity im = openImTab(R.id.rl_nav_message);
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        Activity handle = openInvitation(im, lisi);
        handle.findViewById(R.id.handle_user_agree).performClick();
        AppStart.settle(1500);
        BAResponse answer = lisi.readUntil(BACmdCode.NF_NIVR);
        assertEquals("0", answer.getProp("replyState"));
        assertTrue(servers.im.friends.friendsOf("2").containsKey("1"));
        assertTrue(servers.im.friends.friendsOf("1").containsKey("2"));
    }
}
