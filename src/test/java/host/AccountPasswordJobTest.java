package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.actys.MOAUserInfoSetActivity;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.oa.AccountMethods;

/**
 * The password jobs from the program's start: on the sign-in screen 忘记密码? finds lisi's mobile, the
 * code the OA stand-in texts to it sets a new password (a wrong code is refused), with which lisi signs
 * in while the old one is refused; then 我的 → 个人设置 → 密码 changes it again (a wrong old password is
 * refused), and after 退出登录 the changed one signs in again, to the main screen, where zhangsan's
 * message shows in 微消息.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountPasswordJobTest extends HostTest {
    @Test
    public void forgottenPasswordIsResetByCodeAndChangedFromProfile() throws Exception {
        Activity gateway = AppStart.run(null, null);
        Activity login = AppStart.follow(AppStart.gatewaySignIn(gateway, "lisi", "222222"), null, null);
        assertEquals("com.quaralia.mobileoa.actys.MOALoginActivity", login.getClass().getName());

        login.findViewById(R.id.tv_forget).performClick();
        Activity forget = AppStart.follow(AppStart.settle(1000), null, null);
        forget.findViewById(R.id.btn_sure).performClick();
        assertNull(AppStart.settle(300));
        assertEquals("请输入身份证号！", ShadowToast.getTextOfLatestToast());
        ((EditText) forget.findViewById(R.id.etLoginId)).setText("lisi");
        forget.findViewById(R.id.btn_sure).performClick();
        Activity reset = AppStart.follow(AppStart.settle(3000), null, null);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[新密码设置]") && screen.contains("[13900000002]"));

        reset.findViewById(R.id.btn_getcode).performClick();
        AppStart.settle(1500);
        String text = AccountMethods.TEXTS.get(AccountMethods.TEXTS.size() - 1);
        assertTrue(text, text.startsWith("13900000002: "));
        String code = text.substring(text.length() - 6);
        type(reset, R.id.et_number, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.et_new_password, "abc123");
        type(reset, R.id.et_new_password_, "abc123");
        reset.findViewById(R.id.btn_sure).performClick();
        AppStart.settle(500);
        assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_number, code);
        reset.findViewById(R.id.btn_sure).performClick();
        AppStart.settle(3000);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing() && forget.isFinishing());

        assertNull(AppStart.signIn(login, "lisi", "222222"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        Activity main = AppStart.follow(AppStart.signIn(login, "lisi", "abc123"), null, null);
        assertEquals("com.quaralia.wuchang.actys.WC_MainActivity", main.getClass().getName());

        AppStart.tab(main, 3);
        main.findViewById(R.id.rl_user).performClick();
        Activity profile = AppStart.follow(AppStart.settle(1000), null, null);
        profile.findViewById(R.id.lin_userset_password).performClick();
        Activity change = AppStart.follow(AppStart.settle(1000), null, null);
        type(change, R.id.et_oldpwd, "222222");
        type(change, R.id.et_newpwd1, "xyz789");
        type(change, R.id.et_newpwd2, "xyz789");
        ((MOAUserInfoSetActivity) change).onNBRight();
        AppStart.settle(3000);
        AppStart.show(change);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("旧密码不正确") && !change.isFinishing());
        type(change, R.id.et_oldpwd, "abc123");
        ((MOAUserInfoSetActivity) change).onNBRight();
        AppStart.settle(3000);
        assertEquals("修改完成", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());

        AppStart.tab(main, 3);
        assertTrue(AppStart.click((AdapterView<?>) main.findViewById(R.id.own_lv), "系统设置"));
        Activity settings = AppStart.follow(AppStart.settle(1000), null, null);
        settings.findViewById(R.id.rl_quitButton).performClick();
        login = AppStart.follow(AppStart.settle(3000), null, null);
        assertNull(AppStart.signIn(login, "lisi", "abc123"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("0", FrmDBService.getConfigValue("MOA_KEY_ISLogin"));
        main = AppStart.follow(AppStart.signIn(login, "lisi", "xyz789"), null, null);
        assertEquals("com.quaralia.wuchang.actys.WC_MainActivity", main.getClass().getName());
        // the IM is signed in again: zhangsan's message shows in 微消息
        AppStart.tab(main, 0);
        ImPeer.login(servers.im.getPort(), "zhangsan", "111111").sendText("z-1", "2", "欢迎回来");
        AppStart.settle(1500);
        ListView recent = ((PullToRefreshListView) FrmMainTabbarFragment.tabModels[0].fragment.getView()
                .findViewById(com.norveno.im.R.id.recent_list_view)).getRefreshableView();
        assertNotNull(AppStart.row(recent, "张三"));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
