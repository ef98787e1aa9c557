package com.garsadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garsadex.auth.AuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.vpn.VpnGatewayServer;

/**
 * Sign-in through the login dialog against the gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NextPassAuthActivityTest {

    private VpnGatewayServer gateway;
    private AuthManager auth;
    private NextPassAuthActivity activity;
    private Dialog loginDialog;

    @Before
    public void open() throws Exception {
        gateway = new VpnGatewayServer();
        gateway.addAccount("zhangsan", "Old#pass1");
        gateway.start();
        AuthManager.init(RuntimeEnvironment.getApplication());
        auth = AuthManager.getInstance();
        auth.clearLoginState();
        auth.getVpnController().setServer(gateway.getUrl());
        activity = Robolectric.buildActivity(NextPassAuthActivity.class).setup().get();
        loginDialog = ShadowDialog.getLatestDialog();
    }

    @After
    public void stop() {
        auth.clearLoginState();
        gateway.stop();
    }

    private void submit(String user, String password) {
        ArrayList<View> fields = new ArrayList<View>();
        AuthScreens.collect(loginDialog.getWindow().getDecorView(), EditText.class, fields);
        ((EditText) fields.get(0)).setText(user);
        ((EditText) fields.get(1)).setText(password);
        ArrayList<View> buttons = new ArrayList<View>();
        AuthScreens.collect(loginDialog.getWindow().getDecorView(), Button.class, buttons);
        buttons.get(0).performClick();
    }

    private static AlertDialog errorDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing() && "认证失败".equals(String.valueOf(shadowOf(dialog).getTitle()))) {
            return dialog;
        }
        return null;
    }

    @Test
    public void refusedPasswordShowsTheGatewayErrorAndTheRightOneSignsIn() throws Exception {
        submit("zhangsan", "wrong");
        AuthScreens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return errorDialog() != null;
            }
        });
        assertEquals("用户名或密码错误", shadowOf(errorDialog()).getMessage().toString());
        errorDialog().dismiss();

        submit("zhangsan", "Old#pass1");
        AuthScreens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(auth.isVpnOnline());
        assertEquals("Old#pass1", auth.getPassword());
    }

    @Test
    public void afterRepeatedRefusalsTheRandomCodeScreenIsOpened() throws Exception {
        for (int i = 0; i < 4; i++) {
            submit("zhangsan", "wrong");
            AuthScreens.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return errorDialog() != null || shadowOf(activity).peekNextStartedActivityForResult() != null;
                }
            });
            if (errorDialog() != null) {
                errorDialog().dismiss();
            }
        }
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RandCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);
    }
}
