package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Meetings from the program's start, with lisi on a second client: a meeting scheduled for tomorrow
 * 09:30 with lisi (after 发起会议 without members is refused) reaches him with its time; zhangsan joins
 * from its detail (音频 shows each change of its audio at once) and lisi after him: both are in 参会人
 * until lisi leaves, 会议信息 shows the number and start time, and a whiteboard page is chosen in the
 * document browser; zhangsan ends the meeting, a later join shows that it is over, and the detail
 * deletes it. A second invitation from lisi names a
 * meeting the service does not know: joining shows the reason, and the row is swiped away.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingJobTest extends HostTest {
    @Test
    public void scheduledMeetingWithLisiIsJoinedBrowsedAndDeleted() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        AppStart.tab(main, 0);
        FrmMainTabbarFragment.tabModels[0].fragment.getView().findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.norveno.im.R.id.lin_popup_meeting).performClick();
        Activity meetings = AppStart.follow(AppStart.settle(1000), null, null);
        meetings.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        Activity create = AppStart.follow(AppStart.settle(1000), null, null);
        ((EditText) create.findViewById(com.norveno.im.R.id.et_meeting_topic)).setText("年度工作会议");
        Calendar at = AppStart.pickTomorrow(create.findViewById(com.norveno.im.R.id.tv_meeting_time), 9, 30);
        create.findViewById(com.norveno.im.R.id.btn_meeting_create).performClick();
        AppStart.settle(300);
        assertEquals("请选择参会人员", ShadowToast.getTextOfLatestToast());
        create.findViewById(com.norveno.im.R.id.tv_meeting_select).performClick();
        AppStart.choose(AppStart.follow(AppStart.settle(1000), null, null), "本单位", "办公室", "李四");
        create.findViewById(com.norveno.im.R.id.btn_meeting_create).performClick();
        AppStart.settle(3000);
        assertEquals("会议创建成功", ShadowToast.getTextOfLatestToast());

        // lisi's phone gets the invitation with its time
        BAResponse invite = lisi.readUntil(BACmdCode.NTE_AV_MEETING);
        assertEquals("年度工作会议", invite.getProp("subject"));
        assertEquals(at.getTimeInMillis() * 1000, Long.parseLong(invite.getProp("extData")));
        String[] meeting = invite.getContent().split(";");

        ListView rows = (ListView) meetings.findViewById(com.norveno.im.R.id.ll_meeting_list);
        assertTrue(AppStart.click(rows, "年度工作会议"));
        Activity detail = AppStart.follow(AppStart.settle(1000), null, null);
        detail.findViewById(com.norveno.im.R.id.view_meeting_member).performClick();
        AppStart.follow(AppStart.settle(1000), null, null).onBackPressed();
        assertTrue(screen(), screen().startsWith("com.norveno.im.ui.view.BAMeetingMembersActivity: [参会人员] [返回] [李四]"));
        detail.findViewById(com.norveno.im.R.id.btn_meeting_join).performClick();
        Activity conf = AppStart.follow(AppStart.settle(5000), null, null);
        // 音频 shows the engine's audio state at once: open after joining, closed after a tap, open again
        TextView audio = conf.findViewById(com.tb.confmodulelibs.R.id.tb_conf_toolbar_id_audio);
        assertEquals(com.tb.confmodulelibs.R.drawable.tb_ic_menu_audio_open, shadowOf(audio.getCompoundDrawables()[1]).getCreatedFromResId());
        audio.performClick();
        AppStart.settle(300);
        assertEquals(com.tb.confmodulelibs.R.drawable.tb_ic_menu_audio_close, shadowOf(audio.getCompoundDrawables()[1]).getCreatedFromResId());
        audio.performClick();
        AppStart.settle(300);
        assertEquals(com.tb.confmodulelibs.R.drawable.tb_ic_menu_audio_open, shadowOf(audio.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(0, lisi.joinMeeting(meeting[0], meeting[1]));
        AppStart.settle(1000);
        conf.findViewById(com.tb.confmodulelibs.R.id.conf_with_data_menu_more).performClick();
        AppStart.find(conf.getWindow().getDecorView(), "会议信息").performClick();
        AppStart.settle(500);
        AppStart.show(conf);
        Date started = new Date(Long.parseLong(servers.conf.meeting(meeting[0]).startTime) * 1000);
        assertTrue(screen(), screen().contains("[会议号] [" + meeting[0] + "] [开始日期] ["
                + new SimpleDateFormat("yyyy-MM-dd").format(started) + "] [开始时间] [" + new SimpleDateFormat("HH:mm").format(started) + "]"));
        conf.findViewById(com.tb.confmodulelibs.R.id.conf_info_title).performClick();
        AppStart.settle(500);
        AppStart.find(conf.getWindow().getDecorView(), "参会人").performClick();
        AppStart.follow(AppStart.settle(500), null, null).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppStart.settle(500);
        AppStart.show(conf);
        assertTrue(screen(), screen().contains("[参会人（2）] [张三（我）] [主持人、主讲人] [音频] [视频] [李四] [音频] [视频] [更多]"));
        lisi.leaveMeeting();
        AppStart.settle(1000);
        AppStart.show(conf);
        assertTrue(screen(), screen().contains("[参会人（1）] [张三（我）]") && !screen().contains("李四"));
        back(conf);

        // two whiteboard pages: the document browser marks the one shown and closes on the one chosen
        conf.findViewById(com.tb.confmodulelibs.R.id.tb_conf_toolbar_id_newwb).performClick();
        conf.findViewById(com.tb.confmodulelibs.R.id.tb_conf_toolbar_id_newwb).performClick();
        AppStart.settle(500);
        AppStart.show(conf);
        assertTrue(screen(), screen().contains("[画笔] [颜色] [橡皮] [更多]"));
        conf.findViewById(com.tb.confmodulelibs.R.id.tb_conf_toolbar_id_browsedoc).performClick();
        Activity browser = AppStart.follow(AppStart.settle(1000), null, null);
        assertTrue(screen(), screen().contains("[白板] [删除] [文档列表] [1] [2]"));
        assertTrue(((View) AppStart.find(browser.getWindow().getDecorView(), "2").getParent()).isSelected());
        ((View) AppStart.find(browser.getWindow().getDecorView(), "1").getParent()).performClick();
        AppStart.settle(500);
        assertTrue(browser.isDestroyed());

        back(conf);
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结束会议").performClick();
        AppStart.settle(2000);
        assertTrue(conf.isDestroyed());
        detail.findViewById(com.norveno.im.R.id.btn_meeting_join).performClick();
        Activity reason = AppStart.follow(AppStart.settle(5000), null, null);
        assertTrue(screen(), screen().contains("ConfAsertActivity: [提示] [会议已结束] [确定]"));
        reason.findViewById(com.tb.confmodulelibs.R.id.activity_asert_btn_ok).performClick();
        AppStart.settle(1000);
        detail.findViewById(com.norveno.im.R.id.btn_meeting_delete).performClick();
        AppStart.settle(1000);
        AppStart.show(meetings);
        assertTrue(screen(), screen().contains("[暂无会议]"));

        // lisi's invitation to a meeting the service does not know: the join fails with its reason
        lisi.sendAV(BACmdCode.AV_MEETING, "MeetReq", "l-meet-1", "1,", "项目评审", "80009999;123456", 0);
        AppStart.settle(1500);
        meetings.onBackPressed();
        AppStart.settle(500);
        ListView recent = ((PullToRefreshListView) FrmMainTabbarFragment.tabModels[0].fragment.getView()
                .findViewById(com.norveno.im.R.id.recent_list_view)).getRefreshableView();
        assertTrue(AppStart.click(recent, "会议"));
        meetings = AppStart.follow(AppStart.settle(1000), null, null);
        rows = (ListView) meetings.findViewById(com.norveno.im.R.id.ll_meeting_list);
        assertTrue(AppStart.click(rows, "项目评审"));
        detail = AppStart.follow(AppStart.settle(1000), null, null);
        detail.findViewById(com.norveno.im.R.id.btn_meeting_join).performClick();
        reason = AppStart.follow(AppStart.settle(5000), null, null);
        assertTrue(screen(), screen().contains("ConfAsertActivity: [提示] [会议号不存在] [确定]"));
        reason.findViewById(com.tb.confmodulelibs.R.id.activity_asert_btn_ok).performClick();
        AppStart.settle(1000);
        detail.onBackPressed();
        AppStart.settle(1000);
        View row = AppStart.row(rows, "项目评审");
        float y = row.getTop() + row.getHeight() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, y, 0));
        AppStart.find(row, "删除").performClick();
        AppStart.settle(500);
        AppStart.show(meetings);
        assertTrue(screen(), screen().contains("[暂无会议]"));
    }

    private static String screen() {
        return AppStart.shown.get(AppStart.shown.size() - 1);
    }

    private static void back(Activity conf) throws Exception {
        conf.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppStart.settle(500);
    }
}
