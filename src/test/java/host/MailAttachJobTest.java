package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.mobileoa.actys.MOAAttachUploadActivity;
import com.quaralia.mobileoa.actys.MOAMailEditActivity;
import com.quaralia.mobileoa.actys.MOAMailListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * A mail with an attachment from the program's start: 写邮件 to 张三 and 李四 with a local file; sent
 * without a subject it is refused, with one the file goes up to the OA stand-in and the mail out. 张三
 * receives it and downloads the attachment into the download manager, pauses and continues it (the
 * stand-in is asked for the rest with Range), and the finished file is listed among the mail downloads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailAttachJobTest extends HostTest {
    @Test
    public void mailWithAttachmentGoesToTwoAndIsDownloaded() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        StringBuilder sheet = new StringBuilder();
        for (int i = 0; sheet.length() < 400 * 1024; i++) {
            sheet.append("第").append(i).append("行,收入,支出\n");
        }
        File local = new File(Environment.getExternalStorageDirectory(), "年度报表.xls");
        FileOutputStream out = new FileOutputStream(local);
        out.write(sheet.toString().getBytes("UTF-8"));
        out.close();

        AppStart.tab(main, 1);
        assertTrue(AppStart.click((AdapterView<?>) main.findViewById(R.id.gvApps), "邮件"));
        Activity list = AppStart.follow(AppStart.settle(3000), null, null);
        ((MOAMailListActivity) list).onNBRight();
        AppStart.settle(300);
        assertTrue(AppStart.click((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "写邮件"));
        Activity edit = AppStart.follow(AppStart.settle(1000), null, null);
        edit.findViewById(R.id.ibReceiver).performClick();
        AppStart.choose(AppStart.follow(AppStart.settle(1000), null, null), "本单位", "办公室", "张三", "李四");

        // 附件 → 本地文件 picks the file from the storage; back hands the list to the mail
        edit.findViewById(R.id.rlAttach).performClick();
        Activity attach = AppStart.follow(AppStart.settle(1000), null, null);
        ((MOAAttachUploadActivity) attach).onItemClick(3);
        Activity files = AppStart.follow(AppStart.settle(1000), null, null);
        ListView storage = (ListView) ((ViewGroup) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(AppStart.click(storage, "年度报表.xls"));
        AppStart.settle(500);
        AppStart.show(attach);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[年度报表.xls]"));
        // 附件库's fourth row, 网络硬盘, opens the network disk's files
        ((MOAAttachUploadActivity) attach).onItemClick(2);
        Activity library = AppStart.follow(AppStart.settle(1000), null, null);
        assertTrue(AppStart.click((ListView) library.findViewById(R.id.moa_attach_manager_listview), "网络硬盘"));
        Activity netDisk = AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[网络硬盘]") && !screen.contains("[微消息]"));
        netDisk.finish();
        library.finish();
        AppStart.settle(500);
        attach.onBackPressed();
        AppStart.settle(500);
        assertEquals("1", ((TextView) edit.findViewById(R.id.tvAddAttachTips)).getText().toString());

        ((MOAMailEditActivity) edit).onNBRight();
        AppStart.settle(500);
        assertEquals("主题不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etSubject)).setText("年度报表");
        ((EditText) edit.findViewById(R.id.etContent)).setText("报表见附件。");
        ((MOAMailEditActivity) edit).onNBRight();
        AppStart.settle(5000);
        assertEquals("邮件发送成功!", ShadowToast.getTextOfLatestToast());
        String sent = String.valueOf(servers.oa.calls);
        assertTrue(sent, sent.contains("UpdateAttachFile_V6 ") && sent.contains("AttachName=年度报表.xls"));
        assertTrue(sent, sent.contains("\"ToUserGuidList\":\"u-zhangsan;u-lisi;\""));

        // 张三 is a receiver: the inbox lists the mail, whose detail lists the attachment
        AppStart.show(list);
        assertTrue(AppStart.click((ListView) list.findViewById(R.id.lv), "年度报表"));
        Activity detail = AppStart.follow(AppStart.settle(1000), null, null);
        detail.findViewById(R.id.rlBlock).performClick();
        Activity attachments = AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[附件]") && screen.contains("[年度报表.xls]"));

        // the download manager shows it coming in; pausing stops it, continuing finishes it
        assertTrue(AppStart.click((ListView) attachments.findViewById(R.id.lv), "年度报表.xls"));
        Activity manager = AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[附件管理]") && screen.contains("[年度报表.xls]"));
        manager.findViewById(R.id.moa_download_adapter_status_icon).performClick();
        AppStart.settle(1000);
        TextView percent = (TextView) manager.findViewById(R.id.moa_download_adapter_percent);
        String paused = percent.getText().toString();
        AppStart.settle(1000);
        AppStart.show(manager);
        assertEquals(paused, percent.getText().toString());
        assertTrue(paused, paused.matches("[1-9][0-9]?(\\.[0-9]+)?%"));
        manager.findViewById(R.id.moa_download_adapter_status_icon).performClick();
        Intent done = AppStart.settle(15000);
        String got = String.valueOf(servers.oa.calls);
        assertTrue(got, got.matches("(?s).*attach attach/[^ ]+/年度报表.xls bytes=[1-9][0-9]*-.*"));
        AppStart.follow(done, null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[邮件]") && screen.contains("[年度报表.xls]"));
        File saved = new File(AppUtil.getStoragePath() + "/attach/mail/年度报表.xls");
        assertEquals(sheet.toString(), new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }
}
