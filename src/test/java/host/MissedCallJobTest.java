package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.databases.BADataHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A missed call from the program's start: lisi makes a video call and a voice call to zhangsan while
 * zhangsan is signed out; once zhangsan signs in, their chat shows both as unanswered, each (10005 video,
 * 10004 voice) at the time it was made, before the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissedCallJobTest extends HostTest {
    @Test
    public void callWhileSignedOutShowsAsMissed() throws Exception {
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        lisi.sendAV(BACmdCode.AV_SREQ, "VideoReq", "l-call-0", "1", "李四", lisi.createMeeting("李四", "135790") + ";135790", 0);
        lisi.sendAV(BACmdCode.AV_SREQ, "AudioReq", "l-call-1", "1", "李四", lisi.createMeeting("李四", "246800") + ";246800", 0);
        Thread.sleep(500);
        long signIn = System.currentTimeMillis() * 1000L;
        Activity chat = CallJobTest.chatWithLisi(AppStart.run("zhangsan", "111111"));
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.startsWith("com.norveno.im.ui.view.BAChatToPersonActivity: [李四]") && screen.contains("[对方无应答]"));
        ListAdapter rows = ((PullToRefreshListView) chat.findViewById(com.norveno.im.R.id.chat_list_view)).getRefreshableView().getAdapter();
        String calls = "";
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof BAMessage) {
                BAMessage m = (BAMessage) rows.getItem(i);
                calls += BADataHelper.getAttachs(chat, m.getId()).get(0).getType() + (m.getDate(false) < signIn ? " before " : " after ");
            }
        }
        assertEquals("10005 before 10004 before ", calls);
    }
}
