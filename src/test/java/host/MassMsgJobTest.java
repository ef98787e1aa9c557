package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.btf.IMBTFText;
import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Two mass messages from lisi (the app offers no way to send one): 微消息 shows 群发消息, whose list
 * holds both; one opens (and lisi learns it was read), its receivers are listed, and tapping oneself
 * there is refused while lisi's row opens his details.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MassMsgJobTest extends HostTest {
    @Test
    public void lisisMassMessagesListOpenAndShowTheirReceivers() throws Exception {
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        AppStart.tab(AppStart.run("zhangsan", "111111"), 0);
        mass(lisi, "m-1", "周五下午全员大会");
        mass(lisi, "m-2", "请各部门提交年度总结");
        AppStart.settle(2000);
        ListView recent = ((PullToRefreshListView) FrmMainTabbarFragment.tabModels[0].fragment.getView()
                .findViewById(com.norveno.im.R.id.recent_list_view)).getRefreshableView();
        assertTrue(AppStart.click(recent, "群发消息"));
        Activity list = AppStart.follow(AppStart.settle(1000), null, null);
        String screen = OfficialJobTest.screen();
        assertTrue(screen, screen.contains("周五下午全员大会") && screen.contains("请各部门提交年度总结"));

        assertTrue(AppStart.click(((PullToRefreshListView) list.findViewById(com.norveno.im.R.id.mass_msg_list_view)).getRefreshableView(),
                "周五下午全员大会"));
        Activity detail = AppStart.follow(AppStart.settle(1500), null, null);
        assertTrue(OfficialJobTest.screen(), OfficialJobTest.screen().contains("[李四]") && OfficialJobTest.screen().contains("[周五下午全员大会]"));
        assertEquals("m-1", lisi.readUntil(BACmdCode.NTE_MRD).getProp("msgID"));

        detail.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        Activity members = AppStart.follow(AppStart.settle(1000), null, null);
        ListView receivers = ((PullToRefreshListView) members.findViewById(com.norveno.im.R.id.mass_msg_member_list_view)).getRefreshableView();
        assertTrue(AppStart.click(receivers, "张三"));
        AppStart.settle(300);
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.click(receivers, "李四"));
        AppStart.follow(AppStart.settle(1500), null, null);
        assertTrue(OfficialJobTest.screen(), OfficialJobTest.screen().contains("ContactsDetailActivity: [返回] [李四]"));
    }

    /** lisi sends text as a mass message (type 1) to zhangsan and himself. */
    private static void mass(ImPeer lisi, String msgID, String text) throws Exception {
        IMBTFManager btf = new IMBTFManager();
        btf.addItem(new IMBTFText(text));
        BAResponse msg = new BAResponse();
        msg.setCmdCode(BACmdCode.MSG);
        msg.setProp("msgID", msgID);
        msg.setProp("fromID", lisi.id);
        msg.setProp("fromName", "李四");
        msg.setProp("receivers", "1,2");
        msg.setProp("type", "1");
        msg.setProp("subject", text);
        msg.setProp("contentType", "Text/Btf");
        msg.setContent(btf.toBTFXml());
        lisi.write(msg);
    }
}
