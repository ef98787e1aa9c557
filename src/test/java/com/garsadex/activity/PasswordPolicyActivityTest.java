package com.garsadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.vpn.VpnGatewayServer;

/**
 * The password change that the gateway asks for after a login under an outdated password policy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordPolicyActivityTest {

    private VpnGatewayServer gateway;
    private AuthManager auth;

    @Before
    public void signIn() throws Exception {
        gateway = new VpnGatewayServer();
        gateway.addAccount("zhangsan", "Old#pass1");
        gateway.start();
        AuthManager.init(RuntimeEnvironment.getApplication());
        auth = AuthManager.getInstance();
        auth.clearLoginState();
        auth.getVpnController().setServer(gateway.getUrl());
        assertTrue(auth.login("zhangsan", "Old#pass1", null));
        AuthScreens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return auth.isVpnOnline();
            }
        });
    }

    @After
    public void stop() {
        auth.clearLoginState();
        gateway.stop();
    }

    /** Opens the screen as AuthErrorListener does and submits the new password twice. */
    private PasswordPolicyActivity changeTo(String newPassword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordPolicyActivity.class);
        intent.putExtra("PASSWORD_POLICY_ERROR_MSG", "Location=https://vpn.example/por/perinfo.csp?pwp_errorcode=21");
        ActivityController<PasswordPolicyActivity> controller = Robolectric.buildActivity(PasswordPolicyActivity.class, intent).setup();
        PasswordPolicyActivity activity = controller.get();
        ArrayList<View> fields = new ArrayList<View>();
        AuthScreens.collect(activity.getWindow().getDecorView(), EditText.class, fields);
        ((EditText) fields.get(0)).setText(newPassword);
        ((EditText) fields.get(1)).setText(newPassword);
        ArrayList<View> buttons = new ArrayList<View>();
        AuthScreens.collect(activity.getWindow().getDecorView(), Button.class, buttons);
        buttons.get(0).performClick();
        return activity;
    }

    @Test
    public void passwordAgainstThePolicyIsRefusedWithTheBrokenRules() throws Exception {
        changeTo("abc");
        AuthScreens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertEquals("修改密码失败", shadowOf(dialog).getTitle().toString());
        // "abc": too short, no digit, no other character
        assertTrue(message, message.contains("1. 密码长度不能少于8位"));
        assertTrue(message, message.contains("2. 密码必须包含数字"));
        assertTrue(message, message.contains("3. 密码必须包含特殊字符"));
        assertEquals("Old#pass1", gateway.getPassword("zhangsan"));
    }

    @Test
    public void passwordThatMeetsThePolicyIsChangedAndTheScreenCloses() throws Exception {
        final PasswordPolicyActivity activity = changeTo("New#pass2");
        AuthScreens.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("New#pass2", gateway.getPassword("zhangsan"));
        assertNotNull(activity);
    }
}
