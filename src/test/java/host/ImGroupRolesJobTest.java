package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bellelin.basdk.btf.IMBTFItem;
import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.request.BARequestGET;
import com.bellelin.basdk.cmd.response.BAResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A group made with lisi takes wangwu as its third member from the settings' member row; zhangsan @s
 * wangwu (the @ picker), makes lisi a manager (picking himself, the owner, is refused), lisi leaves the
 * group on his client and zhangsan's chat says so (lisi is no manager any more), and zhangsan hands the
 * group to wangwu (picking himself is refused).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImGroupRolesJobTest extends ImGroupTest {
    @Test
    public void atManagerLeaveAndNewOwner() throws Exception {
        Activity chat = createGroup("值班组");
        String groupID = lisi.readUntil(BACmdCode.NTE_GADD).getProp("groupID");

        // the member row's add entry (after 张三 and 李四) takes wangwu as the third member
        Activity settings = open(chat, com.norveno.im.R.id.tv_title_right_fun1);
        ((ViewGroup) settings.findViewById(com.norveno.im.R.id.ll_group_member_photos)).getChildAt(2).performClick();
        AppStart.choose(AppStart.follow(AppStart.settle(1000), null, null), "本单位", "办公室", "王五");
        assertEquals("3", lisi.readUntil(BACmdCode.NTE_GADD).getProp("userIDs"));
        settings.onBackPressed();
        AppStart.settle(500);

        // @: typing "@" opens the member picker; the mention of wangwu goes with the text and reads "@王五 …"
        EditText input = (EditText) chat.findViewById(com.norveno.im.R.id.et_chat_input);
        input.setText("@");
        input.setSelection(1);
        Activity at = AppStart.follow(AppStart.settle(1000), null, null);
        ListView atList = (ListView) at.findViewById(com.norveno.im.R.id.lv_member_list);
        atList.setSelection(atList.getCount() - 1);
        AppStart.settle(300);
        assertTrue(AppStart.click(atList, "王五"));
        AppStart.settle(500);
        input.append("请看文档");
        chat.findViewById(com.norveno.im.R.id.btn_chat_send).performClick();
        AppStart.settle(1000);
        List<IMBTFItem> items = IMBTFManager.parse(lisi.readUntil(BACmdCode.GRM).getContent());
        StringBuilder got = new StringBuilder();
        for (IMBTFItem item : items) {
            got.append(item.getContent()).append('|');
        }
        assertEquals("3;王五|请看文档|", got.toString());
        String shown = screen(chat);
        assertTrue(shown, shown.contains("@王五 请看文档") && !shown.contains("@ @"));

        // 设置管理员: the owner himself is refused, lisi is made one
        settings = open(chat, com.norveno.im.R.id.tv_title_right_fun1);
        Activity managers = open(settings, com.norveno.im.R.id.view_group_set_manager);
        ListView list = (ListView) managers.findViewById(com.norveno.im.R.id.lv_member_list);
        ShadowToast.reset();
        assertTrue(AppStart.click(list, "张三"));
        AppStart.settle(300);
        assertEquals("设置管理员失败", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.click(list, "李四"));
        AppStart.settle(1000);
        BAResponse mgr = lisi.readUntil(BACmdCode.NTE_GMGR);
        assertEquals(lisi.id + "/1", mgr.getProp("userIDs") + "/" + mgr.getProp("admin"));
        managers.finish();
        AppStart.settle(300);

        // lisi leaves on his client; zhangsan's chat tells
        lisi.write(new BARequestGET(groupID));
        lisi.readUntil(BACmdCode.GET);
        AppStart.settle(1500);
        shown = screen(chat);
        assertTrue(shown, shown.contains("李四 退出群"));
        assertFalse(servers.imStore.groups.get(groupID).admins.contains(lisi.id));

        // 转让群主: himself is refused, wangwu becomes the owner
        Activity owner = open(settings, com.norveno.im.R.id.view_trans_group_owner);
        list = (ListView) owner.findViewById(com.norveno.im.R.id.lv_member_list);
        assertTrue(AppStart.click(list, "张三"));
        AppStart.settle(300);
        assertEquals("不能转让给自己", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.click(list, "王五"));
        AppStart.settle(1000);
        assertTrue(owner.isFinishing());
        assertEquals("王五", servers.imStore.groups.get(groupID).ownerName);
    }
}
