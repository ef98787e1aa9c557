package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import haibison.android.lockpattern.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The work area of the companion app: while it is not signed in, the program asks the user to sign in
 * there first; once the companion tells of the login, the gateway sign-in and the program follow. Left in
 * the background longer than the lock timeout, the program comes back under a pattern lock (kept when the
 * screen is recreated) that the companion checks: a wrong pattern is counted there, the right one unlocks. A
 * short absence locks nothing.
 * The SDK's and the companion's clocks are the phone's (Robolectric's), which the test moves on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = {"com.garsadex.work", "standin.awork"})
public class WorkLockJobTest extends HostTest {
    @Test
    public void workAreaLoginThenLockAfterHiddenTimeout() throws Exception {
        servers.companion.serve("https://vpn.quaralia.example", "0125");
        AppStart.run(null, null);
        AlertDialog work = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppStart.find(work.getWindow().getDecorView(), "请先在工作空间中登录，再使用本应用。") != null);
        work.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("com.garsadex.vpn.ACTION_LOGIN_AWORK", AppStart.settle(1000).getAction());

        // the user signs in in the companion app, which tells the apps of the work area
        servers.companion.login("zhangsan", "111111");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.garsadex.action.ACTION_WORK_LOGIN_STATE_CHANGED"));
        Activity main = AppStart.follow(AppStart.settle(3000), "zhangsan", "111111");
        assertEquals("com.quaralia.wuchang.actys.WC_MainActivity", main.getClass().getName());

        AppStart.away(Duration.ofMinutes(1));
        assertFalse(servers.companion.isLocked());
        AppStart.away(Duration.ofMinutes(6));
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing() && servers.companion.isLocked());
        // the screen under the lock is recreated (as when the phone is turned) and stays locked
        AppStart.recreate();
        Dialog relock = ShadowDialog.getLatestDialog();
        assertTrue(relock != lock && relock.isShowing() && !lock.isShowing());
        lock = relock;
        LockPatternView pattern = AppStart.find(lock.getWindow().getDecorView(), LockPatternView.class);
        AppStart.draw(pattern, 0, 1, 2, 4);
        assertTrue(AppStart.find(lock.getWindow().getDecorView(), "图案错误，还可以再试4次") != null);
        assertEquals(1, servers.companion.getUnlockWrongTimes());
        AppStart.draw(pattern, 0, 1, 2, 5);
        assertFalse(lock.isShowing() || servers.companion.isLocked());
        assertEquals(0, servers.companion.getUnlockWrongTimes());
    }
}
