package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norveno.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Friend groupings on the IM's own main screen, where a person's detail offers 分组: lisi's invitation
 * is accepted into a grouping made on the spot (an empty name refused), lisi's detail moves him
 * to another new grouping, and in 通讯录's 好友分组 a swipe's 删除 takes him out of it again, to the default
 * grouping 我的好友, which cannot be renamed or deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImFriendGroupingJobTest extends ImShellTest {
    @Test
    public void lisiIsAcceptedIntoOneGroupingAndMovedToAnother() throws Exception {
        Activity im = openImTab(R.id.rl_nav_message);
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        Activity handle = openInvitation(im, lisi);

        // 分组 → 新建分组: an empty name is refused, 同事 is made and chosen
        Activity select = open(handle, R.id.handle_user_grouping_item);
        select.findViewById(R.id.tv_create_new_grouping).performClick();
        AppStart.settle(300);
        ShadowToast.reset();
        typeInDialog(" ");
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        typeInDialog("同事");
        assertTrue(select.isFinishing());
        handle.findViewById(R.id.handle_user_agree).performClick();
        AppStart.settle(1500);
        Map<String, String> friends = servers.im.friends.friendsOf("1");
        String colleagues = friends.get(lisi.id);
        assertEquals("同事", servers.im.friends.groupingName("1", colleagues));

        // lisi's detail: 分组 → 添加到新分组 朋友 moves him there
        assertEquals("com.norveno.im.ui.view.BAFriendInviteActivity", AppStart.front().getClass().getName());
        AppStart.front().onBackPressed();
        AppStart.settle(500);
        im.findViewById(R.id.rl_nav_contacts).performClick();
        AppStart.settle(1000);
        ListView contacts = ((PullToRefreshListView) im.findViewById(R.id.contacts_list_view)).getRefreshableView();
        assertTrue(AppStart.click(contacts, "办公室"));
        Activity org = AppStart.follow(AppStart.settle(1000), null, null);
        assertTrue(AppStart.click(((PullToRefreshListView) org.findViewById(R.id.contacts_list_view)).getRefreshableView(), "李四"));
        Activity detail = AppStart.follow(AppStart.settle(1000), null, null);
        assertTrue(screen(detail), screen(detail).contains("[分组] [同事]"));
        Activity groupings = open(detail, R.id.view_user_grouping_item);
        groupings.findViewById(R.id.tv_create_new_grouping).performClick();
        AppStart.settle(300);
        typeInDialog("朋友");
        AppStart.settle(1000);
        assertEquals("朋友", servers.im.friends.groupingName("1", friends.get(lisi.id)));
        String screen = screen(groupings);
        assertTrue(screen, screen.contains("[同事]") && screen.contains("[朋友]"));

        // 通讯录 → 好友分组 → 朋友: the swipe's 删除 takes lisi out of it, to 我的好友
        groupings.onBackPressed();
        detail.onBackPressed();
        org.onBackPressed();
        AppStart.settle(500);
        contacts.setSelection(contacts.getCount() - 1);
        AppStart.settle(300);
        assertTrue(screen(im), AppStart.click(contacts, "好友分组"));
        Activity friendList = AppStart.follow(AppStart.settle(1000), null, null);
        ListView list = ((PullToRefreshListView) friendList.findViewById(R.id.contacts_list_view)).getRefreshableView();
        assertTrue(AppStart.click(list, "朋友"));
        AppStart.settle(500);
        AppStart.swipe(list, "[在线]", "删除");
        assertEquals("我的好友", servers.im.friends.groupingName("1", friends.get(lisi.id)));
        screen = screen(friendList);
        assertTrue(screen, screen.contains("[朋友]") && !screen.contains("[在线]"));

        // 我的好友 is the default grouping: a swipe's 删除 there leaves lisi in it, as from any grouping,
        // and 好友管理 offers it neither rename nor delete
        friendList.onBackPressed();
        AppStart.settle(300);
        assertTrue(screen(friendList), AppStart.click(list, "我的好友"));
        AppStart.settle(500);
        AppStart.swipe(list, "[在线]", "删除");
        assertEquals("", friends.get(lisi.id));
        screen = screen(friendList);
        assertTrue(screen, screen.contains("[我的好友]") && screen.contains("[在线]"));
        Activity manage = open(friendList, R.id.tv_title_right_fun1);
        ListView rows = (ListView) manage.findViewById(R.id.lv_friend_grouping_list);
        assertFalse(AppStart.row(rows, "我的好友").findViewById(R.id.iv_item_left_fun).isShown());
        ShadowToast.reset();
        assertTrue(AppStart.click(rows, "我的好友"));
        AppStart.settle(300);
        assertEquals("默认分组不允许编辑", ShadowToast.getTextOfLatestToast());
    }
}
