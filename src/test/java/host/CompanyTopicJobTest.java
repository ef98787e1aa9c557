package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.bellelin.basdk.btf.IMBTFFile;
import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.client.BACmdCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Company topics in a group made with lisi: typing # lists the companies the company information
 * service knows; one opens with its codes, and 发送 sends its card as a picture to the group.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanyTopicJobTest extends ImGroupTest {
    @Test
    public void companyCardGoesToTheGroup() throws Exception {
        Activity chat = createGroup("项目组");
        lisi.readUntil(BACmdCode.NTE_GADD);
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
        assertEquals(2, ((IMBTFFile) IMBTFManager.parse(lisi.readUntil(BACmdCode.GRM).getContent()).get(0)).getType());
    }
}
