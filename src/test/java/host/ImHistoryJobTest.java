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
 * have exchanged three messages, the chat's 设置 → 查看聊天记录 lists them from the IM web stand-in, oldest
 * first; its search finds the two that hold 开会 and none for 出差, and a found one opens the history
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
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, inOrder(screen));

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
        AppStart.follow(AppStart.settle(3000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.startsWith("com.norveno.im.ui.view.BAHistoryMsgActivity") && inOrder(screen));
    }

    /** The three messages show, oldest first. */
    private static boolean inOrder(String screen) {
        int first = screen.indexOf("[" + FIRST + "]"), second = screen.indexOf("[" + SECOND + "]");
        return first >= 0 && first < second && second < screen.indexOf("[" + REPLY + "]");
    }
}
