package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.bellelin.basdk.client.BACmdCode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norveno.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 好友管理 on the IM's own main screen, where the site offers friends, once lisi is a friend: a grouping
 * is made (a name already taken is refused), renamed and deleted; then lisi's detail 删除好友 ends the
 * friendship on both sides, and lisi hears of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImFriendManageJobTest extends ImShellTest {
    static {
        // the site offers friends: the start's client flag 0x400
        System.setProperty("cflag", String.valueOf(0x400));
    }

    @Test
    public void groupingMadeRenamedDeletedAndLisiNoLongerAFriend() throws Exception {
        Activity im = openImTab(R.id.rl_nav_message);
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        openInvitation(im, lisi).findViewById(R.id.handle_user_agree).performClick();
        AppStart.settle(1500);
        AppStart.front().onBackPressed();
        AppStart.settle(500);

        // 通讯录 → 好友分组 → 好友管理
        im.findViewById(R.id.rl_nav_contacts).performClick();
        AppStart.settle(1000);
        ListView contacts = ((PullToRefreshListView) im.findViewById(R.id.contacts_list_view)).getRefreshableView();
        contacts.setSelection(contacts.getCount() - 1);
        AppStart.settle(300);
        assertTrue(AppStart.click(contacts, "好友分组"));
        Activity friends = AppStart.follow(AppStart.settle(1000), null, null);
        Activity manage = open(friends, R.id.tv_title_right_fun1);
        ListView list = (ListView) manage.findViewById(R.id.lv_friend_grouping_list);

        // 新建分组: 我的好友 is taken, 同事 is made; tapping it renames it 同学
        manage.findViewById(R.id.tv_create_new_grouping).performClick();
        AppStart.settle(300);
        ShadowToast.reset();
        typeInDialog("我的好友");
        assertEquals("默认分组名称不能修改", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        manage.findViewById(R.id.tv_create_new_grouping).performClick();
        AppStart.settle(300);
        typeInDialog("同事");
        assertTrue(AppStart.click(list, "同事"));
        AppStart.settle(300);
        typeInDialog("同学");
        String screen = screen(manage);
        assertTrue(screen, screen.contains("[同学]") && !screen.contains("[同事]"));

        // the row's delete icon opens its 删除, which is confirmed
        View row = list.getChildAt(1);
        row.findViewById(R.id.iv_item_left_fun).performClick();
        AppStart.settle(500);
        AppStart.find(row, "删除").performClick();
        AppStart.settle(300);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.settle(1000);
        screen = screen(manage);
        assertTrue(screen, screen.contains("[我的好友]") && !screen.contains("[同学]"));

        // lisi's detail: 删除好友, confirmed
        manage.onBackPressed();
        friends.onBackPressed();
        AppStart.settle(500);
        contacts.setSelection(0);
        AppStart.settle(300);
        assertTrue(AppStart.click(contacts, "办公室"));
        Activity org = AppStart.follow(AppStart.settle(1000), null, null);
        assertTrue(AppStart.click(((PullToRefreshListView) org.findViewById(R.id.contacts_list_view)).getRefreshableView(), "李四"));
        Activity detail = AppStart.follow(AppStart.settle(1000), null, null);
        detail.findViewById(R.id.btn_user_info_add_friend).performClick();
        AppStart.settle(300);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.settle(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(servers.im.friends.friendsOf("1").containsKey(lisi.id));
        assertFalse(servers.im.friends.friendsOf(lisi.id).containsKey("1"));
        assertEquals("1", lisi.readUntil(BACmdCode.NF_REM).getProp("userID"));
        screen = screen(detail);
        assertTrue(screen, screen.contains("[添加好友]"));
    }
}
