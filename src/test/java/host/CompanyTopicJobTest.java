package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.bellelin.basdk.btf.IMBTFFile;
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

import standin.im.IMStore;

/**
 * Company topics in a group chat with lisi: typing # lists the companies the company information
 * service knows; one opens with its codes, and 发送 sends its card as a picture to the group.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanyTopicJobTest extends HostTest {
    @Test
    public void companyCardGoesToTheGroup() throws Exception {
        IMStore.Group team = new IMStore.Group();
        team.id = "g-team";
        team.name = "项目组";
        team.type = 1;
        team.ownerID = "2";
        team.ownerName = "李四";
        team.ssid = "wcxtbg";
        team.createDate = String.valueOf(System.currentTimeMillis());
        team.members.add("2");
        team.members.add("1");
        servers.imStore.groups.put(team.id, team);
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        AppStart.tab(AppStart.run("zhangsan", "111111"), 0);
        IMBTFManager btf = new IMBTFManager();
        btf.addItem(new IMBTFText("大家好"));
        BAResponse hello = new BAResponse();
        hello.setCmdCode(BACmdCode.GMSG);
        hello.setProp("msgID", "g-1");
        hello.setProp("fromID", "2");
        hello.setProp("fromName", "李四");
        hello.setProp("groupID", team.id);
        hello.setProp("contentType", "Text/Btf");
        hello.setContent(btf.toBTFXml());
        lisi.write(hello);
        AppStart.settle(2000);
        ListView recent = ((PullToRefreshListView) FrmMainTabbarFragment.tabModels[0].fragment.getView()
                .findViewById(com.norveno.im.R.id.recent_list_view)).getRefreshableView();
        assertTrue(AppStart.click(recent, "项目组"));
        Activity chat = AppStart.follow(AppStart.settle(3000), null, null);
        ((EditText) chat.findViewById(com.norveno.im.R.id.et_chat_input)).setText("#");
        Activity companies = AppStart.follow(AppStart.settle(2000), null, null);
        AppStart.settle(1000);
        AppStart.show(companies);
        assertTrue(OfficialJobTest.screen(), OfficialJobTest.screen().contains("[江城建设有限公司]") && OfficialJobTest.screen().contains("[东湖软件有限公司]"));
        assertTrue(AppStart.click((ListView) companies.findViewById(com.norveno.im.R.id.lv_member_list), "东湖软件有限公司"));
        Activity card = AppStart.follow(AppStart.settle(1000), null, null);
        assertTrue(OfficialJobTest.screen(), OfficialJobTest.screen().contains("[7012]") && OfficialJobTest.screen().contains("[91420100MA4K2]"));
        card.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        AppStart.settle(3000);
        BAResponse sent = lisi.readUntil(BACmdCode.GRM);
        while ("g-1".equals(sent.getProp("msgID"))) {
            sent = lisi.readUntil(BACmdCode.GRM);
        }
        assertEquals(2, ((IMBTFFile) IMBTFManager.parse(sent.getContent()).get(0)).getType());
    }
}
