package host;

import static org.junit.Assert.assertTrue;

import com.bellelin.basdk.client.BACmdCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A missed call from the program's start: lisi calls zhangsan while zhangsan is signed out; once
 * zhangsan signs in, their chat shows the call as unanswered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissedCallJobTest extends HostTest {
    @Test
    public void callWhileSignedOutShowsAsMissed() throws Exception {
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        lisi.sendAV(BACmdCode.AV_SREQ, "VideoReq", "l-call-0", "1", "李四", lisi.createMeeting("李四", "135790") + ";135790", 0);
        CallJobTest.chatWithLisi(AppStart.run("zhangsan", "111111"));
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.startsWith("com.norveno.im.ui.view.BAChatToPersonActivity: [李四]") && screen.contains("[对方无应答]"));
    }
}
