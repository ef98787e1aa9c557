package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bellelin.basdk.btf.IMBTFFile;
import com.bellelin.basdk.btf.IMBTFManager;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * The IM from the program's start, with lisi on a second IM client: lisi's two messages show as one row
 * of 微消息 with its unread count, and on the tab's badge; opening the row reads them; from 通讯录 zhangsan's own entry refuses a chat, lisi's opens one, in
 * which a text and a file are sent and reach lisi, the file through the file server; 微消息's "+" menu
 * offers 视频会议, and a meeting created there with lisi reaches the conference web service; launched
 * again while signed in, the app brings back the open main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImJobTest extends HostTest {
    @Test
    public void messagesChatWithFileMeetingAndRelaunchFromTheStart() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        tab(main, 0);
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        lisi.sendText("l-1", "1", "你好");
        lisi.sendText("l-2", "1", "明天开会");
        AppStart.settle(2000);
        AppStart.show(main);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.matches(".*\\[李四\\] \\[[0-9:]+\\] \\[2\\] .*") && screen.indexOf("[李四]") == screen.lastIndexOf("[李四]"));
        assertTrue(screen, screen.contains("[微消息] [2]"));
        // opening the row reads both; back on 微消息 neither the row nor the tab counts them
        ListView recent = ((PullToRefreshListView) FrmMainTabbarFragment.tabModels[0].fragment.getView()
                .findViewById(com.norveno.im.R.id.recent_list_view)).getRefreshableView();
        assertTrue(AppStart.click(recent, "李四"));
        Activity chat = AppStart.follow(AppStart.settle(3000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[你好]") && screen.contains("[明天开会]") && screen.contains("[李四]"));
        chat.onBackPressed();
        AppStart.settle(1500);
        AppStart.show(main);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[李四] [") && !screen.matches(".*\\[李四\\] \\[[0-9:]+\\] \\[2\\].*") && screen.contains("[微消息] [应用]"));

        // 通讯录: his own entry refuses a chat, lisi's opens one
        tab(main, 2);
        ListView lv = (ListView) FrmMainTabbarFragment.tabModels[2].fragment.getView().findViewById(R.id.lv);
        assertTrue(AppStart.click(lv, "办公室"));
        AppStart.settle(300);
        assertTrue(AppStart.click(lv, "张三"));
        Activity self = AppStart.follow(AppStart.settle(3000), null, null);
        self.findViewById(R.id.moa_contact_detail_header_micro_message).performClick();
        assertEquals(null, AppStart.settle(500));
        assertEquals("您无法与自己聊天", ShadowToast.getTextOfLatestToast());
        self.onBackPressed();
        assertTrue(AppStart.click(lv, "李四"));
        Activity detail = AppStart.follow(AppStart.settle(3000), null, null);
        detail.findViewById(R.id.moa_contact_detail_header_micro_message).performClick();
        chat = AppStart.follow(AppStart.settle(3000), null, null);
        assertEquals("com.norveno.im.ui.view.BAChatToPersonActivity", chat.getClass().getName());

        ((EditText) chat.findViewById(com.norveno.im.R.id.et_chat_input)).setText("收到，准时参加");
        chat.findViewById(com.norveno.im.R.id.btn_chat_send).performClick();
        AppStart.settle(1000);
        BAResponse text = lisi.readUntil(BACmdCode.RCM);
        assertEquals("1", text.getProp("fromID"));
        assertEquals("收到，准时参加", IMBTFManager.parse(text.getContent()).get(0).getContent());

        // 文件: the system's file picker hands back the chosen file, which goes up to the file server
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "议程.txt");
        FileOutputStream out = new FileOutputStream(doc);
        out.write("一、年度总结；二、明年计划".getBytes("UTF-8"));
        out.close();
        chat.findViewById(com.norveno.im.R.id.vi_chat_fun_btn).performClick();
        AppStart.settle(300);
        View item = AppStart.find(chat.getWindow().getDecorView(), "文件");
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        assertTrue(AppStart.click((AdapterView<?>) item.getParent(), "文件"));
        Intent pick = AppStart.settle(1000);
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        AppStart.settle(2000);
        IMBTFFile file = (IMBTFFile) IMBTFManager.parse(lisi.readUntil(BACmdCode.RCM).getContent()).get(0);
        assertEquals("议程.txt", file.getName());
        String fileId = file.getContent().substring(file.getContent().indexOf(';') + 1);
        InputStream in = new URL("http://" + file.getHost() + "/file/" + fileId).openStream();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            got.write(b);
        }
        assertEquals("一、年度总结；二、明年计划", got.toString("UTF-8"));
        lisi.close();

        // 微消息's "+" menu: 视频会议 → the meeting list → a new meeting with lisi
        chat.onBackPressed();
        detail.onBackPressed();
        tab(main, 0);
        FrmMainTabbarFragment.tabModels[0].fragment.getView().findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View meeting = menu.getContentView().findViewById(com.norveno.im.R.id.lin_popup_meeting);
        assertSame(meeting, AppStart.find(menu.getContentView(), "视频会议").getParent());
        assertEquals(View.VISIBLE, meeting.getVisibility());
        meeting.performClick();
        Activity meetings = AppStart.follow(AppStart.settle(1000), null, null);
        meetings.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        Activity create = AppStart.follow(AppStart.settle(1000), null, null);
        ((EditText) create.findViewById(com.norveno.im.R.id.et_meeting_topic)).setText("年度工作会议");
        create.findViewById(com.norveno.im.R.id.tv_meeting_select).performClick();
        AppStart.choose(AppStart.follow(AppStart.settle(1000), null, null), "本单位", "办公室", "李四");
        AppStart.show(create);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[李四、]"));
        create.findViewById(com.norveno.im.R.id.btn_meeting_create).performClick();
        Activity conf = AppStart.follow(AppStart.settle(5000), null, null);
        assertEquals("com.dorraria.activity.ConfWithDataActivity", conf.getClass().getName());
        assertEquals(1, servers.conf.meetings().size());
        assertEquals("年度工作会议", servers.conf.meetings().get(0).topic);

        // launched again while signed in: the open main screen comes back
        Application app = RuntimeEnvironment.getApplication();
        assertSame(main, AppStart.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, null));
        assertTrue(conf.isDestroyed());
    }

    private static void tab(Activity main, int index) throws Exception {
        AppStart.tab(main, index);
        AppStart.show(main);
    }
}
