package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.request.BARequestAORF;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norveno.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * 联系人 on the IM's own main screen, where the site offers friends, with lisi on a second IM client:
 * the organisation shows with both people, 单位 counting them as 办公室 does; tapping oneself opens
 * nothing, lisi's detail offers 添加好友; the invitation reaches lisi, who accepts, and lisi is then
 * among zhangsan's friends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImContactsJobTest extends ImShellTest {
    static {
        // the site offers friends: the start's client flag 0x400
        System.setProperty("cflag", String.valueOf(0x400));
    }

    @Test
    public void organisationShowsAndLisiBecomesAFriend() throws Exception {
        Activity im = openImTab(R.id.rl_nav_contacts);
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        ListView contacts = ((PullToRefreshListView) im.findViewById(R.id.contacts_list_view)).getRefreshableView();
        String screen = screen(im);
        // 单位 counts the people of its departments: as many as 办公室, the only one
        assertTrue(screen, screen.matches(".*\\[单位\\] \\[([1-9]\\d*)\\] \\[办公室\\] \\[\\1\\].*"));
        assertTrue(AppStart.click(contacts, "办公室"));
        Activity org = AppStart.follow(AppStart.settle(1000), null, null);
        ListView people = ((PullToRefreshListView) org.findViewById(R.id.contacts_list_view)).getRefreshableView();
        assertTrue(AppStart.click(people, "张三"));
        assertEquals(null, AppStart.settle(1000));
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.click(people, "李四"));
        Activity detail = AppStart.follow(AppStart.settle(1000), null, null);
        screen = screen(detail);
        assertTrue(screen, screen.contains("[添加好友]"));

        // 添加好友: the invitation reaches lisi, who accepts it
        Activity add = open(detail, R.id.btn_user_info_add_friend);
        add.findViewById(R.id.tv_title_right_fun1).performClick();
        AppStart.settle(1000);
        BAResponse invitation = lisi.readUntil(BACmdCode.NF_NIVU);
        assertEquals("1", invitation.getProp("userID"));
        lisi.write(new BARequestAORF(invitation.getProp("gid"), "1", "张三", invitation.getProp("groupID"), "", "0"));
        AppStart.settle(2000);
        assertTrue(servers.im.friends.friendsOf("1").containsKey(lisi.id));
        detail.onBackPressed();
        org.onBackPressed();
        AppStart.settle(1000);
        contacts.setSelection(contacts.getCount() - 1);
        AppStart.settle(300);
        assertTrue(AppStart.click(contacts, "好友分组"));
        Activity friends = AppStart.follow(AppStart.settle(1000), null, null);
        ListView groupings = ((PullToRefreshListView) friends.findViewById(R.id.contacts_list_view)).getRefreshableView();
        assertTrue(AppStart.click(groupings, "我的好友"));
        AppStart.settle(500);
        // the row's name comes from the OA address book, which this start has not loaded; lisi is online
        screen = screen(friends);
        assertTrue(screen, screen.contains("BAContactFriendListActivity: [我的好友]") && screen.contains("[[在线]]"));
    }
}
