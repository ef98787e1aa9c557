package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The list modules from the program's start: 应用 → 常用应用 lists the OA stand-in's two apps; the one
 * whose name would leave the download folder is not fetched, the other is downloaded and handed to the
 * installer. 应用 → 群公告 lists the notices of the module's group only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModuleListsJobTest extends HostTest {
    @Test
    public void commonAppsDownloadAndGroupNoticesList() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 1);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gvApps);
        assertTrue(AppStart.click(grid, "常用应用"));
        Activity apps = AppStart.follow(AppStart.settle(1000), null, null);
        AppStart.settle(1000);
        AppStart.show(apps);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[移动审批] [../会议助手]"));
        ListView appList = (ListView) apps.findViewById(R.id.appList);
        assertTrue(AppStart.click(appList, "../会议助手"));
        assertNull(AppStart.settle(1000));
        assertTrue(AppStart.click(appList, "移动审批"));
        Intent install = AppStart.settle(3000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        assertEquals("移动审批.apk", apk.getName());
        assertEquals("apk 移动审批 2.1", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertTrue(!new File(apk.getParentFile().getParentFile(), "会议助手.apk").exists());
        apps.onBackPressed();
        AppStart.settle(500);

        assertTrue(AppStart.click(grid, "群公告"));
        Activity notices = AppStart.follow(AppStart.settle(1000), null, null);
        AppStart.settle(1000);
        AppStart.show(notices);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[群公告]") && screen.contains("[本周五下午大扫除] [李四] [2026-12-16 10:00:00]")
                && screen.contains("[新打印机已安装]") && !screen.contains("[其他群的公告]"));
        String call = "";
        for (String c : servers.oa.calls) {
            call = c.startsWith("Mail_GetGxhList_V6 ") ? c : call;
        }
        assertTrue(call, call.contains("\"GroupId\":\"g-office\""));
    }
}
