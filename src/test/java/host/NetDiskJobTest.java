package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOANetDiskCreateFolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The net disk's new folder from the program's start: 应用 → 网盘新建文件夹 creates a folder in the
 * module's folder of the user's net disk at the OA stand-in; an empty name is refused on the phone,
 * a name the folder already holds by the stand-in, and a new name closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetDiskJobTest extends HostTest {
    @Test
    public void newFolderIsCreatedInTheModulesFolder() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 1);
        assertTrue(AppStart.click((AdapterView<?>) main.findViewById(R.id.gvApps), "网盘新建文件夹"));
        MOANetDiskCreateFolderActivity create = (MOANetDiskCreateFolderActivity) AppStart.follow(AppStart.settle(1000), null, null);
        EditText name = (EditText) create.findViewById(R.id.et_setuserinfo);

        create.onNBRight();
        AppStart.settle(300);
        assertEquals("文件夹名称不能为空!", ShadowToast.getTextOfLatestToast());

        name.setText("工作计划");
        create.onNBRight();
        AppStart.settle(1500);
        assertEquals("该名称已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        name.setText("会议材料");
        create.onNBRight();
        AppStart.settle(1500);
        assertTrue(create.isFinishing());
        String call = "";
        for (String c : servers.oa.calls) {
            call = c.startsWith("NetDisk_CreateFolder_V6 ") ? c : call;
        }
        assertTrue(call, call.contains("\"FolderName\":\"会议材料\"") && call.contains("\"ParentFolderGuid\":\"nd-docs\""));
    }
}
