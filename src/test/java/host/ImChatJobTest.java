package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bellelin.basdk.btf.IMBTFFile;
import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.databases.BADataHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norveno.im.ui.widget.BAAudioRecorder;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * The person chat opened from 微消息, with lisi on a second IM client (the text and the file from
 * 通讯录 are in ImJobTest): an empty text is not sent, a smiley, a picture and a voice message are (after
 * the picker paused the chat; the picture is sent from the selector's 发送); lisi's smiley, picture (fetched),
 * file and voice message show, and the file's detail downloads it; read in the open chat, they leave no
 * unread count on 微消息; three texts lisi sends at once show in their order when the chat opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImChatJobTest extends ImChatTest {
    @Test
    public void smileyPictureAndVoiceGoAndLisisPictureFileAndVoiceShow() throws Exception {
        Activity chat = openChatWithLisi();
        // 发送 with nothing typed sends nothing: the next message lisi gets is the smiley
        chat.findViewById(com.norveno.im.R.id.btn_chat_send).performClick();
        chat.findViewById(com.norveno.im.R.id.iv_smiley_btn).performClick();
        AppStart.settle(300);
        GridView smileys = visibleGrid(chat.getWindow().getDecorView());
        smileys.performItemClick(smileys.getChildAt(0), 0, 0);
        assertEquals("\uD83D\uDE00", ((EditText) chat.findViewById(com.norveno.im.R.id.et_chat_input)).getText().toString());
        chat.findViewById(com.norveno.im.R.id.btn_chat_send).performClick();
        AppStart.settle(1000);
        assertEquals("\uD83D\uDE00", IMBTFManager.parse(lisi.readUntil(BACmdCode.RCM).getContent()).get(0).getContent());

        // 图片: storage is allowed, the system's picker hands back a photo, which goes up to the file server
        byte[] photo = png();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        java.nio.file.Files.write(file.toPath(), photo);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.findViewById(com.norveno.im.R.id.vi_chat_fun_btn).performClick();
        AppStart.settle(300);
        View item = AppStart.find(chat.getWindow().getDecorView(), "图片");
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        assertTrue(AppStart.click((AdapterView<?>) item.getParent(), "图片"));
        Activity picker = AppStart.follow(AppStart.settle(1000), null, null);
        shadowOf(picker).receiveResult(AppStart.outside, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(3000);
        IMBTFFile sent = (IMBTFFile) IMBTFManager.parse(lisi.readUntil(BACmdCode.RCM).getContent()).get(0);
        assertEquals(2, sent.getType());
        InputStream in = new URL("http://" + sent.getHost() + "/file/" + sent.getContent().split(";")[1]).openStream();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            got.write(b);
        }
        assertTrue(got.size() > 0);

        // 语音: held down for over a second while the microphone (played here) records, then let go
        chat.findViewById(com.norveno.im.R.id.iv_input_fun_btn).performClick();
        View record = chat.findViewById(com.norveno.im.R.id.rb_press_to_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppStart.settle(300);
        String recording = ((BAAudioRecorder) ReflectionHelpers.getField(record, "mAudioRecorder")).getFilePath();
        java.nio.file.Files.write(new File(recording).toPath(), "#!AMR\n".getBytes("UTF-8"));
        AppStart.settle(1500);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1800, MotionEvent.ACTION_UP, 10, 10, 0));
        AppStart.settle(3000);
        assertEquals(3, ((IMBTFFile) IMBTFManager.parse(lisi.readUntil(BACmdCode.RCM).getContent()).get(0)).getType());
        chat.findViewById(com.norveno.im.R.id.iv_input_fun_btn).performClick();
        // a tap on the messages closes the function panel
        chat.findViewById(com.norveno.im.R.id.chat_list_layout).performClick();

        // lisi sends a smiley, a picture, a file and a voice message: each shows as its row, the picture fetched
        lisi.sendText("l-s", "1", "\uD83D\uDE03");
        AppStart.settle(1000);
        ListView list = ((PullToRefreshListView) chat.findViewById(com.norveno.im.R.id.chat_list_view)).getRefreshableView();
        assertNotNull(shown(list, "\uD83D\uDE03"));
        lisi.sendFile("l-p", "1", "风景.png", 2, photo);
        lisi.sendFile("l-f", "1", "纪要.txt", 0, "会议纪要".getBytes("UTF-8"));
        lisi.sendFile("l-v", "1", "语音.amr", 3, "#!AMR\n".getBytes("UTF-8"));
        AppStart.settle(3000);
        list.setSelection(list.getCount() - 1);
        AppStart.show(chat);
        assertNotNull(shown(list, "纪要.txt"));
        assertNotNull(shown(list, "0\""));
        for (long end = System.currentTimeMillis() + 5000; !BADataHelper.getAttachs(chat, "l-p").get(0).isFileExist()
                && System.currentTimeMillis() < end; ) {
            AppStart.settle(100);
        }
        assertTrue(BADataHelper.getAttachs(chat, "l-p").get(0).isFileExist());

        // the file's row opens its detail, which downloads it through the file server
        View row = shown(list, "纪要.txt");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = AppStart.follow(AppStart.settle(1000), null, null);
        detail.findViewById(com.norveno.im.R.id.tv_attach_status).performClick();
        AppStart.settle(3000);
        AppStart.show(detail);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[用其他应用打开]"));
        File fetched = new File(BADataHelper.getAttachs(chat, "l-f").get(0).getPath());
        assertEquals("会议纪要", new String(java.nio.file.Files.readAllBytes(fetched.toPath()), "UTF-8"));

        // read in the open chat: back on 微消息, lisi's row and the tab show no unread count
        detail.finish();
        chat.finish();
        AppStart.settle(1000);
        AppStart.show(AppStart.front());
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.matches(".*\\[李四\\] \\[\\d+:\\d+\\].*") && screen.contains("[微消息] [应用]"));

        // lisi sends three texts at once: the chat opened from 微消息 shows them in their order
        lisi.sendText("l-c1", "1", "c1");
        lisi.sendText("l-c2", "1", "c2");
        lisi.sendText("l-c3", "1", "c3");
        AppStart.settle(1500);
        assertTrue(AppStart.click(((PullToRefreshListView) FrmMainTabbarFragment.tabModels[0].fragment.getView()
                .findViewById(com.norveno.im.R.id.recent_list_view)).getRefreshableView(), "李四"));
        chat = AppStart.follow(AppStart.settle(3000), null, null);
        list = ((PullToRefreshListView) chat.findViewById(com.norveno.im.R.id.chat_list_view)).getRefreshableView();
        int c1 = list.getPositionForView(shown(list, "c1")), c2 = list.getPositionForView(shown(list, "c2"));
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, c1 < c2 && c2 < list.getPositionForView(shown(list, "c3")));
    }
}
