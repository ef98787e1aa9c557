package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOAMailDetailActivity;
import com.quaralia.mobileoa.actys.MOAMailEditActivity;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.wuchang.actys.WC_AttachUpLoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A mail's cloud-disk attachment from the program's start: in a reply, 云盘 → 添加 opens the cloud disk's
 * file picker page; picking the empty entry adds nothing, picking 年度预算.xlsx lists it; after 发送 the
 * file joins the sent mail's attachments at the OA stand-in (Mail_UploadYPFile_V6).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailCloudAttachJobTest extends HostTest {
    @Test
    public void cloudFileJoinsTheSentMail() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        Activity detail = AppGrid.openRow(main, "邮件", "关于年终总结的通知");
        ((MOAMailDetailActivity) detail).onItemClick(0);
        MOAMailEditActivity edit = (MOAMailEditActivity) AppStart.follow(AppStart.settle(1000), null, null);

        edit.findViewById(R.id.yunpan).performClick();
        WC_AttachUpLoadActivity attach = (WC_AttachUpLoadActivity) AppStart.follow(AppStart.settle(1000), null, null);
        pick(attach, 1);
        assertEquals(0, ((ListView) attach.findViewById(R.id.lv)).getAdapter().getCount());
        pick(attach, 0);
        AppStart.show(attach);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[年度预算.xlsx]"));
        attach.onNBBack();
        AppStart.settle(1000);
        assertEquals("1", String.valueOf(((TextView) edit.findViewById(R.id.tvAddAttachTips1)).getText()));

        ((EditText) edit.findViewById(R.id.etContent)).setText("预算见云盘附件");
        edit.onNBRight();
        AppStart.settle(3000);
        assertEquals("邮件发送成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        String sent = "", upload = "";
        for (String c : servers.oa.calls) {
            sent = c.startsWith("Mail_Send_V6 ") ? c : sent;
            upload = c.startsWith("Mail_UploadYPFile_V6 ") ? c : upload;
        }
        String outbox = sent.replaceAll(".*\"OutboxGuid\":\"([^\"]*)\".*", "$1");
        assertTrue(upload, upload.contains("\"fileName\":\"年度预算.xlsx\"") && upload.contains("\"mailGuid\":\"" + outbox + "\"")
                && upload.contains("\"filePath\":\"http://10.100.0.203:80/yp/f-1/年度预算.xlsx\""));
    }

    /** 添加 opens the picker page, whose button index is tapped; the page closes with its choice. */
    private static void pick(WC_AttachUpLoadActivity attach, int button) throws Exception {
        attach.onNBRight();
        Activity page = AppStart.follow(AppStart.settle(1000), null, null);
        WebView wv = ((EJSFragment) page.getFragmentManager().findFragmentById(R.id.frgContent)).wv;
        List<String> buttons = WebPage.buttons(shadowOf(wv).getLastLoadedUrl());
        WebPage.tap(wv, buttons.get(button));
        AppStart.settle(1000);
        assertTrue(page.isFinishing());
    }
}
