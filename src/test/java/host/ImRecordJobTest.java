package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The old chat records from the program's start: the records an earlier version kept on the phone
 * (two messages with lisi) are listed under 微消息 → 旧版聊天记录 by lisi's name, found by his IM id in
 * the address book, and open in the local record screen; going to a page it does not have stays on
 * its only page. A message its search finds opens on its page, and with two pages a page beyond them
 * is refused.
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

        // search 收到 and pick it: its page opens, and a tap on a message row there keeps the screen
        EditText keyword = (EditText) record.findViewById(R.id.etSearch);
        keyword.setText("收到");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.settle(1000);
        ListView lv = (ListView) record.findViewById(R.id.lv);
        assertTrue(AppStart.click(lv, "收到，谢谢"));
        AppStart.settle(300);
        assertTrue(AppStart.click(lv, "收到，谢谢"));
        AppStart.settle(300);
        AppStart.show(record);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[收到，谢谢]") && screen.contains("[1/1]"));

        // 31 more make two pages: page 5 of them is refused, and ← from the last page shows the first
        List<IMChatMsgModel> more = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            more.add(message("p-" + i, "2", "1", String.format("2025-03-03 09:%02d:00", i), "第" + i + "条"));
        }
        ImDBFrameUtil.saveImessage(more, "1");
        record.finish();
        AppStart.settle(300);
        assertTrue(AppStart.click((ListView) records.findViewById(R.id.im_lv), "李四"));
        record = AppStart.follow(AppStart.settle(1000), null, null);
        ((EditText) record.findViewById(R.id.et_pagenum)).setText("5");
        record.findViewById(R.id.btn_gotopage).performClick();
        record.findViewById(R.id.ib_leftArrows).performClick();
        AppStart.settle(300);
        AppStart.show(record);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[1/2]"));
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
