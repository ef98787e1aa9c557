package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * 1:1 calls from the program's start, with lisi on a second client: a video call from the chat with
 * lisi rings on his phone, he answers and joins, and it runs past the minute of no answer with its
 * duration until he leaves, which the chat records; a voice call rings and ends when he declines it;
 * his video call rings on zhangsan's phone, which (after backing out of 挂断) answers it in lisi's
 * meeting and hangs up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallJobTest extends HostTest {
    @Test
    public void callsToAndFromLisiRingAndEnd() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        Activity chat = chatWithLisi(main);

        Activity call = call(chat, "视频通话");
        assertTrue(screen(), screen().contains("BAAVCallActivity: [李四]"));
        BAResponse ring = lisi.readUntil(BACmdCode.NTE_AV_SREQ);
        assertEquals("VideoReq 1", ring.getProp("cmdName") + " " + ring.getProp("sendID"));
        String[] meeting = ring.getContent().split(";");
        assertTrue(servers.conf.meeting(meeting[0]).members.containsKey("1@wcxtbg"));
        lisi.sendAV(BACmdCode.AV_SRET, "VideoReq", ring.getProp("guid"), "1", "李四已接听", ring.getContent(), 1);
        assertEquals(0, lisi.joinMeeting(meeting[0], meeting[1]));
        AppStart.settle(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(!call.isFinishing());
        String shown = ((TextView) call.findViewById(com.norveno.im.R.id.live_topic)).getText().toString();
        assertTrue(shown, shown.matches("01:\\d\\d"));
        lisi.leaveMeeting();
        AppStart.settle(1500);
        assertTrue(call.isDestroyed());
        AppStart.show(chat);
        assertTrue(screen(), screen().contains("[通话时长01:"));

        call = call(chat, "语音通话");
        ring = lisi.readUntil(BACmdCode.NTE_AV_SREQ);
        assertEquals("AudioReq 1", ring.getProp("cmdName") + " " + ring.getProp("sendID"));
        lisi.sendAV(BACmdCode.AV_SRET, "AudioReq", ring.getProp("guid"), "1", "李四已拒绝接听", ring.getContent(), 0);
        AppStart.settle(1500);
        assertTrue(call.isDestroyed());
        assertEquals("对方已拒绝", ShadowToast.getTextOfLatestToast());

        // lisi calls from his meeting: zhangsan's phone rings, and he answers
        String id = lisi.createMeeting("李四", "654321");
        lisi.sendAV(BACmdCode.AV_SREQ, "VideoReq", "l-call-1", "1", "李四", id + ";654321", 0);
        Activity in = AppStart.follow(AppStart.settle(3000), null, null);
        assertEquals("com.norveno.im.av.controller.BAAVCallActivity", in.getClass().getName());
        in.onBackPressed();
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        in.findViewById(com.norveno.im.R.id.ll_av_agree).performClick();
        AppStart.settle(2000);
        BAResponse answer = lisi.readUntil(BACmdCode.NTE_AV_SRET);
        assertEquals("l-call-1 1", answer.getProp("guid") + " " + answer.getProp("nReturn"));
        assertTrue(servers.conf.meeting(id).members.containsKey("1@wcxtbg"));
        in.findViewById(com.norveno.im.R.id.ll_hangup).performClick();
        AppStart.settle(1000);
        BAResponse end = lisi.readUntil(BACmdCode.NTE_AV_SREQ);
        assertEquals("VideoEnd l-call-1", end.getProp("cmdName") + " " + end.getProp("guid"));
        assertTrue(in.isDestroyed());
    }

    /** Opens the chat with lisi from his entry in 通讯录. */
    static Activity chatWithLisi(Activity main) throws Exception {
        AppStart.tab(main, 2);
        ListView contacts = (ListView) FrmMainTabbarFragment.tabModels[2].fragment.getView().findViewById(R.id.lv);
        assertTrue(AppStart.click(contacts, "办公室"));
        AppStart.settle(300);
        assertTrue(AppStart.click(contacts, "李四"));
        AppStart.follow(AppStart.settle(3000), null, null).findViewById(R.id.moa_contact_detail_header_micro_message).performClick();
        return AppStart.follow(AppStart.settle(3000), null, null);
    }

    private static String screen() {
        return AppStart.shown.get(AppStart.shown.size() - 1);
    }

    /** Opens the chat's function panel and taps item; the call screen. */
    private static Activity call(Activity chat, String item) throws Exception {
        chat.findViewById(com.norveno.im.R.id.vi_chat_fun_btn).performClick();
        AppStart.settle(300);
        View row = AppStart.find(chat.getWindow().getDecorView(), item);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        assertTrue(AppStart.click((AdapterView<?>) row.getParent(), item));
        Activity call = AppStart.follow(AppStart.settle(3000), null, null);
        assertEquals("com.norveno.im.av.controller.BAAVCallActivity", call.getClass().getName());
        return call;
    }
}
