/*
 * Activity that decides where a launch goes and then finishes itself. onCreate queries the VPN
 * status and asks the auth manager whether auth may start. If it may, routeFromLauncher stores the
 * cleaned incoming intent and window traits in static fields, then either starts the next activity
 * at once or waits for the enter animation. If it may not, the existing auth task is brought to
 * the front instead. The next activity is the work login screen when login is needed, otherwise
 * the component the inject manager supplies, and startAuthActivity depends on routeFromLauncher
 * having set hookIntent first.
 */
package com.garsadex.classloaderhook;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;

import com.garsadex.activity.BaseActivity;
import com.garsadex.auth.AuthInitializer;
import com.garsadex.auth.AuthManager;
import com.garsadex.bugreport.logger.Log;
import com.garsadex.inject.InjectManager;
import com.garsadex.inject.PluginConfig;
import com.garsadex.ssl.easyapp.VpnClient;
import com.garsadex.ssl.vpn.VpnController;
import com.garsadex.work.WorkConfig;
import com.garsadex.work.WorkLoginActivity;

public class HookedActivity extends BaseActivity {

    /**
     * Cleaned launch intent, kept statically; startAuthActivity copies it, so it must be set by
     * routeFromLauncher before any start.
     */
    public static Intent hookIntent;
    public static boolean taskRoot;
    public static boolean windowTranslucent;

    private AuthManager authManager = null;
    private VpnController vpnClient = null;

    private Handler handler = new Handler();
    /**
     * True only between routeFromLauncher choosing to wait and the first of the animation callback
     * or the 600 ms timeout; it keeps the next activity from being started twice.
     */
    private boolean waitingForAnimation = false;
    private final Runnable animationTimeoutTask = new ActivityTimeoutTask(this);

    private InjectManager injectManager;
    private WorkConfig loginManager;
    private PluginConfig pluginConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is dropped and super gets null, so a recreated instance routes again from
        // scratch instead of restoring any previous state.
        if (savedInstanceState != null) {
            Log.info("HookeActivity", "HookedActivity onCreate ignore saveInstance");
        }
        super.onCreate(null);
        Log.info("HookeActivity", "HookedActivity onCreate Success");

        injectManager = InjectManager.getInstance();
        authManager = AuthManager.getInstance();
        vpnClient = authManager.getVpnController();

        loginManager = WorkConfig.getInstance();
        pluginConfig = injectManager.getPluginConfig();
        AuthInitializer.init(getApplicationContext());

        int vpnStatus = vpnClient.vpnQueryStatus();
        Log.info("HookeActivity", "vpn Query Status:" + vpnStatus);
        if (vpnStatus == VpnClient.STATUS_OFFLINE || vpnStatus == VpnClient.STATUS_ONLINE) {
            if (authManager.canStartAuth()) {
                routeFromLauncher();
            } else {
                bringAuthTaskToFront();
            }
        } else if (authManager.canStartAuth()) {
            routeFromLauncher();
        } else {
            bringAuthTaskToFront();
        }
    }

    @Override
    @TargetApi(21)
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Runs at most once per wait: clearing the flag and removing the pending timeout means
        // whichever of the system callback or ActivityTimeoutTask arrives second does nothing.
        if (waitingForAnimation) {
            waitingForAnimation = false;
            handler.removeCallbacks(animationTimeoutTask);
            startAuthActivity();
        }
    }

    private void routeFromLauncher() {
        Intent intent = getIntent();
        // A launcher start means ACTION_MAIN with CATEGORY_LAUNCHER; getCategories can return null
        // when the intent has none, hence the check before contains.
        boolean fromLauncher = Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.getCategories() != null
                && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER);

        hookIntent = sanitizeIntent(intent);
        taskRoot = isTaskRoot();
        windowTranslucent = isWindowTranslucent();

        Log.info("HookeActivity", "fromLauncher=" + fromLauncher
                + "\nhookIntent=" + hookIntent + "\nisTaskRoot=" + taskRoot
                + "\nisWindowTranslucent=" + windowTranslucent);

        // Waiting only applies on API 21 and up, where onEnterAnimationComplete exists, for an
        // opaque window opened from the launcher; a translucent theme or a start from another app
        // goes on immediately.
        if (windowTranslucent || Build.VERSION.SDK_INT < 21 || !fromLauncher) {
            startAuthActivity();
        } else {
            // Wait for the enter animation, with a timeout fallback
            waitingForAnimation = true;
            // Upper bound of 600 ms: if the animation callback never arrives, ActivityTimeoutTask
            // calls onEnterAnimationComplete itself.
            handler.postDelayed(animationTimeoutTask, 600L);
            Log.info("HookeActivity", "waiting for enter-animation complete");
        }
    }

    private void startAuthActivity() {
        Log.info("HookeActivity", "startAuthActivityNow");
        // Works on a copy so the component and extras set below do not change the stored
        // hookIntent.
        Intent intent = new Intent(hookIntent);
        // isLoginNeeded(true) picks the route: the login activity with two extras telling it how
        // to continue, or else the component from the inject manager.
        if (loginManager.isLoginNeeded(true)) {
            intent.setComponent(new ComponentName(this, WorkLoginActivity.class));
            intent.putExtra("extra_start_easyapp_if_awork_loggedin", true);
            intent.putExtra("EasyApp.ShowMeReason", 0);
        } else {
            intent.setComponent(injectManager.getAuthComponent());
        }
        // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the started one,
        // so a caller waiting for a result still gets it even though this activity finishes right
        // away.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        // Fades out on the start, then sets no animation after finish, so this activity shows no
        // exit transition of its own.
        overridePendingTransition(0, android.R.anim.fade_out);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Used when auth cannot start: moves the task whose id the auth manager reports to the front,
     * only logs any failure, and finishes in either case.
     */
    private void bringAuthTaskToFront() {
        Log.info("HookeActivity", "Duplicate invoke Auth Activity, so try to bring auth activity to front...");
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            int authTaskId = authManager.getAuthTaskId();
            am.moveTaskToFront(authTaskId, ActivityManager.MOVE_TASK_NO_USER_ACTION);
        } catch (Exception e) {
            Log.warn("HookeActivity", "move task failed", e);
        }
        finish();
    }

    private static Intent sanitizeIntent(Intent intent) {
        // Drop the reset-task-if-needed and clear-when-task-reset flags
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET));
        // Source bounds are cleared too, so the stored intent carries no on-screen rectangle into
        // the next start.
        intent.setSourceBounds(null);
        return intent;
    }

    /**
     * Counts the window as see-through if windowIsTranslucent, windowIsFloating or windowNoDisplay
     * resolves to a nonzero value, checked in that order with the first hit returning true; an
     * attribute that is not found counts as false.
     */
    private boolean isWindowTranslucent() {
        TypedValue typedValue = new TypedValue();

        // resolveRefs is true so references are followed to the final value; the same TypedValue
        // is reused, so data is only trusted when found is true.
        boolean found = getTheme().resolveAttribute(android.R.attr.windowIsTranslucent, typedValue, true);
        Log.info("HookeActivity", "found=" + found + ", windowIsTranslucent=" + typedValue.data);
        if (found && typedValue.data != 0) {
            return true;
        } else {
            found = getTheme().resolveAttribute(android.R.attr.windowIsFloating, typedValue, true);
            Log.info("HookeActivity", "found=" + found + ", windowIsFloating=" + typedValue.data);
            if (found && typedValue.data != 0) {
                return true;
            } else {
                found = getTheme().resolveAttribute(android.R.attr.windowNoDisplay, typedValue, true);
                Log.info("HookeActivity", "found=" + found + ", windowNoDisplay=" + typedValue.data);
                return found && typedValue.data != 0;
            }
        }
    }
}
