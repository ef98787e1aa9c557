package host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/** A host test of the person chat with lisi, who is on a second IM client. */
public abstract class ImChatTest extends HostTest {
    protected ImPeer lisi;

    /** Signs in, lisi writes 你好, and his row of 微消息 opens the chat. */
    protected Activity openChatWithLisi() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 0);
        lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        lisi.sendText("l-1", "1", "你好");
        AppStart.settle(1500);
        ListView recent = ((PullToRefreshListView) FrmMainTabbarFragment.tabModels[0].fragment.getView()
                .findViewById(com.norveno.im.R.id.recent_list_view)).getRefreshableView();
        assertTrue(AppStart.click(recent, "李四"));
        return AppStart.follow(AppStart.settle(3000), null, null);
    }

    /** Opens 功能 and taps its entry. */
    protected static void function(Activity chat, String entry) throws Exception {
        chat.findViewById(com.norveno.im.R.id.vi_chat_fun_btn).performClick();
        AppStart.settle(300);
        View item = AppStart.find(chat.getWindow().getDecorView(), entry);
        assertNotNull(entry, item);
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        assertTrue(AppStart.click((AdapterView<?>) item.getParent(), entry));
    }

    /** Long-presses a message and picks an entry of its menu. */
    protected static void menu(View message, String entry) {
        message.performLongClick();
        AppStart.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry).performClick();
    }

    /** The view of list's shown rows that shows text, once the list has settled; or null. */
    protected static View shown(ListView list, String text) throws Exception {
        AppStart.settle(100);
        return AppStart.find(list, text);
    }

    protected static GridView visibleGrid(View v) {
        if (v instanceof GridView && v.getVisibility() == View.VISIBLE && ((GridView) v).getCount() > 0) {
            return (GridView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            GridView g = visibleGrid(((android.view.ViewGroup) v).getChildAt(i));
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    /** A small picture, as a camera would leave one. */
    protected static byte[] png() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
