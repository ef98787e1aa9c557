package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * 微消息 → "+" → 扫一扫 hands the scan to the phone's barcode scanner; a computer's login code names
 * the computer waiting at the IM stand-in. A code naming no waiting computer is refused and the
 * confirmation stays; the computer's own code logs it in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanLoginJobTest extends HostTest {
    @Test
    public void computersCodeLogsInAndAWrongOneIsRefused() throws Exception {
        servers.imStore.scanCodes.put("pc-7f3a", "");
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scan, scanner);
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 0);

        Activity confirm = scan("<qrcode><app>2</app><guid>pc-0000</guid></qrcode>");
        confirm.findViewById(com.norveno.im.R.id.bt_scan_code_test_login).performClick();
        AppStart.settle(1500);
        assertFalse(confirm.isFinishing());
        assertFalse("验证通过".equals(ShadowToast.getTextOfLatestToast()));
        confirm.findViewById(com.norveno.im.R.id.bt_scan_code_test_cancle).performClick();
        AppStart.settle(500);

        confirm = scan("<qrcode><app>2</app><guid>pc-7f3a</guid></qrcode>");
        confirm.findViewById(com.norveno.im.R.id.bt_scan_code_test_login).performClick();
        AppStart.settle(1500);
        assertEquals("验证通过", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        assertEquals("1", servers.imStore.scanCodes.get("pc-7f3a"));
    }

    /** Taps 扫一扫 and plays the scanner reading code; the confirmation screen that opens. */
    private static Activity scan(String code) throws Exception {
        FrmMainTabbarFragment.tabModels[0].fragment.getView().findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.norveno.im.R.id.lin_popup_scan).performClick();
        Activity scanning = AppStart.follow(AppStart.settle(1000), null, null);
        assertEquals("com.google.zxing.client.android.SCAN", AppStart.outside.getAction());
        shadowOf(scanning).receiveResult(AppStart.outside, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        Activity confirm = AppStart.follow(AppStart.settle(1000), null, null);
        AppStart.show(confirm);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[扫码登录] [返回] [确认登录] [取消]"));
        return confirm;
    }
}
