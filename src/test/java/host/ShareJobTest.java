package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.btf.IMBTFManager;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.wuchang.actys.WC_FXCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing text into the app from the program's start: an empty text opens nothing; another app's text goes
 * through 发送给 → 选择联系人 (back from a unit returns to the root list) to 李四 (picking oneself is
 * refused) and reaches lisi's IM client; a second text sent to 我的电脑 opens the self chat under the
 * user's own IM id.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobTest extends HostTest {
    @Test
    public void sharedTextReachesLisiAndMyComputer() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        // an empty text closes the (invisible) share screen
        assertEquals(main, AppStart.follow(send(""), null, null));
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");

        Activity share = AppStart.follow(send("明早八点出发"), null, null);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[发送给]") && screen.contains("[明早八点出发]"));
        share.findViewById(R.id.rl_person).performClick();
        Activity pick = AppStart.follow(AppStart.settle(1000), null, null);
        ListView people = (ListView) pick.findViewById(R.id.moa_chooseperson_listview);
        // into 本单位 and back, twice: back returns to the root list each time
        for (int i = 0; i < 2; i++) {
            assertTrue(AppStart.click(people, "本单位"));
            AppStart.settle(300);
            ((MOABaseActivity) pick).getNbBar().nbBack.performClick();
            AppStart.settle(300);
        }
        assertTrue(!pick.isFinishing() && AppStart.row(people, "本单位") != null);
        for (String ou : new String[] {"本单位", "办公室"}) {
            if (AppStart.row(people, "李四") == null) {
                assertTrue(AppStart.click(people, ou));
                AppStart.settle(300);
            }
        }
        assertTrue(AppStart.click(people, "张三"));
        AppStart.settle(300);
        assertEquals("不能跟自己聊天", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.click(people, "李四"));
        AppStart.settle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity chat = AppStart.follow(AppStart.settle(1000), null, null);
        assertEquals("2", chat.getIntent().getStringExtra("contactID"));
        assertEquals("明早八点出发", IMBTFManager.parse(lisi.readUntil(BACmdCode.RCM).getContent()).get(0).getContent());
        lisi.close();

        chat.onBackPressed();
        AppStart.settle(500);
        share = AppStart.follow(send("会议纪要草稿"), null, null);
        share.findViewById(R.id.rl_wddn).performClick();
        Activity self = AppStart.follow(AppStart.settle(1000), null, null);
        assertEquals("1", self.getIntent().getStringExtra("contactID"));
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[我的电脑]") && screen.contains("[会议纪要草稿]"));
    }

    /** What another app's 分享 hands the app: ACTION_SEND with text. */
    private static Intent send(String text) {
        return new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), WC_FXCheckActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }
}
