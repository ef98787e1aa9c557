package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bellelin.basdk.btf.IMBTFFile;
import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.client.BACmdCode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * The person chat opened from 微消息, with lisi on a second IM client (the text and the file from
 * 通讯录 are in ImJobTest): an empty text is not sent, a smiley and a picture are; lisi's picture, file
 * and voice message show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImChatJobTest extends ImChatTest {
    @Test
    public void smileyAndPictureGoAndLisisPictureFileAndVoiceShow() throws Exception {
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
        AppStart.settle(3000);
        IMBTFFile sent = (IMBTFFile) IMBTFManager.parse(lisi.readUntil(BACmdCode.RCM).getContent()).get(0);
        assertEquals(2, sent.getType());
        InputStream in = new URL("http://" + sent.getHost() + "/file/" + sent.getContent().split(";")[1]).openStream();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            got.write(b);
        }
        assertTrue(got.size() > 0);

        // lisi sends a picture, a file and a voice message: each shows as its row
        lisi.sendFile("l-p", "1", "风景.png", 2, photo);
        lisi.sendFile("l-f", "1", "纪要.txt", 0, "会议纪要".getBytes("UTF-8"));
        lisi.sendFile("l-v", "1", "语音.amr", 3, "#!AMR\n".getBytes("UTF-8"));
        AppStart.settle(3000);
        ListView list = ((PullToRefreshListView) chat.findViewById(com.norveno.im.R.id.chat_list_view)).getRefreshableView();
        assertNotNull(shown(list, "纪要.txt"));
        assertNotNull(shown(list, "0\""));
        AppStart.show(chat);
    }
}
