package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Lives from the program's start, with lisi on a second client: his live invitation puts 直播 in
 * 微消息, whose list opens his live (lisi in it) for zhangsan until lisi ends it (直播结束); from that
 * list zhangsan starts one of his own for lisi (after 发起直播 without a topic is refused), which
 * reaches lisi and ends when zhangsan hangs up; a live he schedules for tomorrow reaches lisi with
 * its time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveJobTest extends HostTest {
    @Test
    public void lisisLiveOpensAndZhangsanStartsOne() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 0);
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        String id = lisi.createMeeting("季度发布会", "246810");
        assertEquals(0, lisi.joinMeeting(id, "246810"));
        lisi.sendAV(BACmdCode.AV_MEETING, "LiveMeetReq", "l-live-1", "1,", "季度发布会", id + ";246810", 0);
        AppStart.settle(2000);
        ListView recent = ((PullToRefreshListView) FrmMainTabbarFragment.tabModels[0].fragment.getView()
                .findViewById(com.norveno.im.R.id.recent_list_view)).getRefreshableView();
        assertTrue(AppStart.click(recent, "直播"));
        Activity lives = AppStart.follow(AppStart.settle(1000), null, null);
        assertTrue(AppStart.click((ListView) lives.findViewById(com.norveno.im.R.id.ll_meeting_list), "季度发布会"));
        Activity watching = AppStart.follow(AppStart.settle(4000), null, null);
        assertTrue(screen(), screen().contains("BALiveingActivity: [季度发布会]"));
        BAResponse answer = lisi.readUntil(BACmdCode.NTE_AV_SRET);
        assertEquals("l-live-1 1", answer.getProp("guid") + " " + answer.getProp("nReturn"));
        assertTrue(servers.conf.meeting(id).members.containsKey("1@wcxtbg"));
        lisi.endMeeting();
        AppStart.settle(2000);
        assertTrue(watching.isDestroyed());
        assertEquals("直播结束", ShadowToast.getTextOfLatestToast());
        lisi.sendAV(BACmdCode.AV_SREQ, "VideoEnd", "l-live-1", "1", "直播已结束", "", 0);

        // his own live for lisi, started from the live list
        lives.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        Activity create = AppStart.follow(AppStart.settle(1000), null, null);
        create.findViewById(com.norveno.im.R.id.btn_meeting_create).performClick();
        AppStart.settle(300);
        assertEquals("直播主题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(com.norveno.im.R.id.et_meeting_topic)).setText("部门直播");
        create.findViewById(com.norveno.im.R.id.tv_meeting_select).performClick();
        AppStart.choose(AppStart.follow(AppStart.settle(1000), null, null), "本单位", "办公室", "李四");
        create.findViewById(com.norveno.im.R.id.btn_meeting_create).performClick();
        Activity mine = AppStart.follow(AppStart.settle(4000), null, null);
        assertTrue(screen(), screen().contains("BALiveingActivity: [部门直播]"));
        BAResponse invite = lisi.readUntil(BACmdCode.NTE_AV_MEETING);
        assertEquals("LiveMeetReq 部门直播", invite.getProp("cmdName") + " " + invite.getProp("subject"));
        assertTrue(servers.conf.meeting(invite.getContent().split(";")[0]).members.containsKey("1@wcxtbg"));
        mine.findViewById(com.norveno.im.R.id.ll_hangup).performClick();
        AppStart.settle(1000);
        BAResponse end = lisi.readUntil(BACmdCode.NTE_AV_SREQ);
        assertEquals("VideoEnd " + invite.getProp("guid"), end.getProp("cmdName") + " " + end.getProp("guid"));
        AppStart.show(lives);
        assertTrue(screen(), screen().matches(".*\\[部门直播\\] \\[[0-9:]+\\] \\[张三\\].*\\[季度发布会\\] \\[[0-9:]+\\] \\[李四\\].*"));

        // a live scheduled for tomorrow 09:30 is created and reaches lisi with its time
        lives.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        Activity later = AppStart.follow(AppStart.settle(1000), null, null);
        ((EditText) later.findViewById(com.norveno.im.R.id.et_meeting_topic)).setText("月度直播");
        Calendar at = AppStart.pickTomorrow(later.findViewById(com.norveno.im.R.id.tv_meeting_time), 9, 30);
        later.findViewById(com.norveno.im.R.id.tv_meeting_select).performClick();
        AppStart.choose(AppStart.follow(AppStart.settle(1000), null, null), "本单位", "办公室", "李四");
        later.findViewById(com.norveno.im.R.id.btn_meeting_create).performClick();
        AppStart.settle(3000);
        assertEquals("会议创建成功", ShadowToast.getTextOfLatestToast());
        BAResponse scheduled = lisi.readUntil(BACmdCode.NTE_AV_MEETING);
        assertEquals("LiveMeetReq 月度直播", scheduled.getProp("cmdName") + " " + scheduled.getProp("subject"));
        assertEquals(at.getTimeInMillis() * 1000, Long.parseLong(scheduled.getProp("extData")));
    }

    private static String screen() {
        return AppStart.shown.get(AppStart.shown.size() - 1);
    }
}
