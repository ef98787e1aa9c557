package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The old chat records from the program's start: the records an earlier version kept on the phone
 * (two messages with lisi) are listed under 微消息 → 旧版聊天记录 by lisi's name, found by his IM id in
 * the address book, and open in the local record screen; going to a page it does not have stays on
 * its only page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImRecordJobTest extends HostTest {
    @Test
    public void oldRecordsListAndOpenByTheImIdOfTheAddressBook() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 0);
        ImDBFrameUtil.saveImessage(Arrays.asList(message("o-1", "2", "1", "2025-03-02 09:00:00", "周报发你邮箱了"),
                message("o-2", "1", "2", "2025-03-02 09:05:00", "收到，谢谢")), "1");

        FrmMainTabbarFragment.tabModels[0].fragment.getView().findViewById(com.norveno.im.R.id.tv_title_left_fun).performClick();
        Activity records = AppStart.follow(AppStart.settle(1000), null, null);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[旧版聊天记录]") && screen.contains("[李四]") && screen.contains("[收到，谢谢]"));

        assertTrue(AppStart.click((ListView) records.findViewById(R.id.im_lv), "李四"));
        Activity record = AppStart.follow(AppStart.settle(1000), null, null);
        assertEquals("2", record.getIntent().getStringExtra("fromSequenceId"));
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[李四(本地)]") && screen.contains("[收到，谢谢]") && screen.contains("[1/1]"));
        // scrolled up: lisi's message before it
        ((ListView) record.findViewById(R.id.lv)).setSelection(0);
        AppStart.settle(300);
        AppStart.show(record);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[周报发你邮箱了]"));

        // page 3 of one: nothing changes
        ((EditText) record.findViewById(R.id.et_pagenum)).setText("3");
        record.findViewById(R.id.btn_gotopage).performClick();
        AppStart.settle(300);
        AppStart.show(record);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[周报发你邮箱了]") && screen.contains("[1/1]"));
    }

    private static IMChatMsgModel message(String id, String from, String to, String time, String text) {
        IMChatMsgModel m = new IMChatMsgModel();
        m.msgid = id;
        m.sender_userid = from;
        m.receiver_userid = to;
        m.sendtime = time;
        m.content = text;
        m.msgtype = "0";
        m.chattype = "0";
        m.issend = "1";
        m.isshow = "1";
        return m;
    }
}
