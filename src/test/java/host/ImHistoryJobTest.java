package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bellelin.basdk.client.BACmdCode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norveno.im.R;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The chat history from the program's start, with lisi on a second IM client: after lisi and zhangsan
 * have exchanged three messages and lisi a file (and a message he revoked), the chat's 设置 → 查看聊天记录
 * lists them from the IM web stand-in, oldest first, without the revoked one, and the file opens from
 * it; its search finds the two that hold 开会 and none for 出差, and a found one opens the history
 * from that message on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImHistoryJobTest extends HostTest {
    private static final String FIRST = "明天上午开会", SECOND = "会议室在三楼", REPLY = "好的，开会前我去拿材料";

    @Test
    public void historyListsAndSearchesTheConversationFromTheStart() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 0);
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        lisi.sendText("h-1", "1", FIRST);
        lisi.sendText("h-2", "1", SECOND);
        lisi.sendText("h-x", "1", "发错了");
        lisi.revoke("h-x");
        lisi.sendFile("h-f", "1", "纪要.txt", 0, "会议纪要".getBytes("UTF-8"));
        AppStart.settle(2000);
        ListView recent = ((PullToRefreshListView) FrmMainTabbarFragment.tabModels[0].fragment.getView()
                .findViewById(R.id.recent_list_view)).getRefreshableView();
        assertTrue(AppStart.click(recent, "李四"));
        Activity chat = AppStart.follow(AppStart.settle(3000), null, null);
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(REPLY);
        chat.findViewById(R.id.btn_chat_send).performClick();
        AppStart.settle(1000);
        lisi.readUntil(BACmdCode.RCM);
        lisi.close();

        // 设置 → 查看聊天记录: this month's messages, oldest first
        chat.findViewById(R.id.tv_title_right_fun1).performClick();
        Activity settings = AppStart.follow(AppStart.settle(1000), null, null);
        settings.findViewById(R.id.view_msg_history).performClick();
        Activity history = AppStart.follow(AppStart.settle(1000), null, null);
        ListView rows = ((PullToRefreshListView) history.findViewById(R.id.history_list_view)).getRefreshableView();
        assertEquals(ALL, rows(rows));

        // the file's row opens its detail, which downloads it
        View file = AppStart.find(rows, "纪要.txt");
        while (!file.hasOnClickListeners()) {
            file = (View) file.getParent();
        }
        file.performClick();
        Activity detail = AppStart.follow(AppStart.settle(1000), null, null);
        detail.findViewById(R.id.tv_attach_status).performClick();
        AppStart.settle(3000);
        String screen = ImGroupTest.screen(detail);
        assertTrue(screen, screen.contains("[用其他应用打开]"));
        detail.finish();
        AppStart.settle(500);

        // 搜索: none for a word in none, the two that hold 开会; a found one opens the history from it on
        history.findViewById(R.id.rl_search_view).performClick();
        Activity search = AppStart.follow(AppStart.settle(1000), null, null);
        EditText keyword = (EditText) search.findViewById(com.quaralia.frame.R.id.etSearch);
        for (String word : new String[] {"出差", "开会"}) {
            keyword.setText(word);
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            AppStart.settle(2000);
            AppStart.show(search);
            screen = AppStart.shown.get(AppStart.shown.size() - 1);
            String hits = (screen.contains("[" + FIRST + "]") ? "1" : "") + (screen.contains("[" + SECOND + "]") ? "2" : "")
                    + (screen.contains("[" + REPLY + "]") ? "3" : "");
            assertEquals(screen, "开会".equals(word) ? "13" : "", hits);
        }
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.history_search_list_view)).getRefreshableView();
        View row = AppStart.row(found, FIRST), item = AppStart.find(row, FIRST);
        while (item.getParent() != row) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity from = AppStart.follow(AppStart.settle(3000), null, null);
        assertEquals("com.norveno.im.ui.view.BAHistoryMsgActivity", from.getClass().getName());
        assertEquals(ALL, rows(((PullToRefreshListView) from.findViewById(R.id.history_list_view)).getRefreshableView()));
    }

    /** The messages kept, oldest first, as rows() reads them: the revoked one is not among them. */
    private static final String ALL = "[" + FIRST + "][" + SECOND + "][纪要.txt][" + REPLY + "]";

    /** Which of the four messages and the revoked one the list's rows show, from the top as one scrolls down. */
    private static String rows(ListView list) throws Exception {
        StringBuilder got = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            AppStart.settle(50);
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            for (String text : new String[] {FIRST, SECOND, "发错了", "纪要.txt", REPLY}) {
                if (row != null && AppStart.find(row, text) != null) {
                    got.append('[').append(text).append(']');
                }
            }
        }
        return got.toString();
    }
}
