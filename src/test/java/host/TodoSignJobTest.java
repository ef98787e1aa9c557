package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dianju.showpdf.DJContentView;
import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.mobileoa.actys.MOATodoNextStepActivity;
import com.quaralia.wuchang.actys.MOAFilePreActivity;
import com.quaralia.wuchang.actys.WC_ToDoDetilAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A to-do to be signed from the program's start: its detail fetches the document to sign (PDFDownloadUrl)
 * from the OA stand-in and opens it in the signing view with the pen tools; its 附件 lists the other two
 * materials, one of which 下载 brings into the download manager; 下一步 then hands the item in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TodoSignJobTest extends HostTest {
    @Test
    public void signableTodoOpensInTheSigningViewAndItsAttachmentDownloads() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 1);
        assertTrue(AppStart.click((AdapterView<?>) main.findViewById(R.id.gvApps), "待办"));
        Activity list = AppStart.follow(AppStart.settle(3000), null, null);
        assertTrue(AppStart.click((ListView) list.findViewById(R.id.lv), "年度预算签批单"));
        Activity detail = AppStart.follow(AppStart.settle(1000), null, null);
        AppStart.settle(1000);
        AppStart.show(detail);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[待办详情]") && screen.contains("[浏览]") && screen.contains("[键盘]"));
        ViewGroup container = (ViewGroup) detail.findViewById(R.id.ll_container);
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof DJContentView);
        assertEquals(30720, new File(AppUtil.getStoragePath() + "/attach/todo/GW.aip").length());
        assertTrue(String.valueOf(servers.oa.calls).contains("attach attach/ma-5-gw"));

        // 附件: the document to sign is not among them; 下载 of one lands among the to-do downloads
        detail.findViewById(R.id.rb_fj).performClick();
        AppStart.settle(500);
        AppStart.show(detail);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[预算明细.xls]") && screen.contains("[编制说明.doc]") && !screen.contains("GW.aip"));
        assertTrue(AppStart.click((ListView) detail.findViewById(R.id.lv), "预算明细.xls"));
        Activity preview = AppStart.follow(AppStart.settle(1000), null, null);
        ((MOAFilePreActivity) preview).onNBRight();
        AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[待办]") && screen.contains("[预算明细.xls]"));
        assertEquals(40960, new File(AppUtil.getStoragePath() + "/attach/todo/预算明细.xls").length());

        // 下一步: the signed item is handed in without an opinion
        preview.finish();
        AppStart.settle(500);
        ((WC_ToDoDetilAllActivity) detail).onItemClick(0);
        Activity step = AppStart.follow(AppStart.settle(1000), null, null);
        ((MOATodoNextStepActivity) step).onNBRight();
        AppStart.settle(3000);
        assertEquals("处理完成!", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(servers.oa.calls).contains("\"OperationGuid\":\"op-sign\""));
    }
}
