package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.norveno.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * 我 on the IM's own main screen, where the site lets people edit their profile: 个人资料 refuses a
 * wrong e-mail address and saves a right one and the mobile at the stand-in, the QR card shows, 个性签名
 * is saved; in 设置 the chat text size becomes 大, the vibrate reminder is switched off and stays so,
 * and the password is changed once a wrong old one was refused; the department is picked and saved; 我的文件
 * opens and 我的收藏 lists the collections kept at the stand-in; 退出登录 signs out. Signed in again, a 个性签名
 * that fails to save once the IM server is gone is still asked about on leaving.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImSelfJobTest extends ImShellTest {
    @Test
    public void profileQrCardNoteAndSettingsSaveThroughTheStandIn() throws Exception {
        Activity im = openImTab(R.id.rl_nav_self);
        Map<String, String> zhangsan = servers.imStore.users.get("1").cols;

        // 个人资料: a wrong e-mail address is refused; the right one and the mobile reach the stand-in
        Activity detail = open(im, R.id.view_self_infos);
        detail.findViewById(R.id.view_user_email_item).performClick();
        typeInDialog("zhangsan.example.com");
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, zhangsan.get("EMAIL"));
        detail.findViewById(R.id.view_user_email_item).performClick();
        typeInDialog("zs@example.com");
        detail.findViewById(R.id.view_user_mobile_item).performClick();
        typeInDialog("13800000009");
        assertEquals("zs@example.com", zhangsan.get("EMAIL"));
        assertEquals("13800000009", zhangsan.get("MOBILE"));

        // the QR card
        Activity card = open(detail, R.id.ll_qrcode);
        AppStart.settle(1000);
        String screen = screen(card);
        assertTrue(screen, screen.contains("[部门: 办公室]") && !screen.contains("生成二维码失败"));
        assertNotNull(((ImageView) card.findViewById(R.id.qr_image)).getDrawable());
        card.onBackPressed();
        detail.onBackPressed();
        AppStart.settle(300);

        // 个性签名
        Activity note = open(im, R.id.view_self_note);
        ((EditText) note.findViewById(R.id.et_change_note_edit)).setText("今日事今日毕");
        note.findViewById(R.id.tv_title_right_fun1).performClick();
        AppStart.settle(1000);
        assertEquals("今日事今日毕", zhangsan.get("NOTE"));

        // 设置: text size, the vibrate reminder, the password
        Activity settings = open(im, R.id.view_self_settings);
        Activity size = open(settings, R.id.view_chat_words_size_item);
        size.findViewById(R.id.ll_text_size_big).performClick();
        size.onBackPressed();
        AppStart.settle(500);
        screen = screen(settings);
        assertTrue(screen, screen.contains("[聊天字体大小] [大]"));

        boolean vibrate = BAIM.getInstance().getVibrateConfig();
        Activity reminders = open(settings, R.id.view_new_msg_notice_item);
        reminders.findViewById(R.id.iv_vibrate_switcher).performClick();
        reminders.onBackPressed();
        AppStart.settle(300);
        assertEquals(!vibrate, BAIM.getInstance().getVibrateConfig());

        Activity password = open(settings, R.id.view_account_safety_item);
        changePassword(password, "000000", "333333");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(servers.oa.signsIn("zhangsan", "111111"));
        changePassword(password, "111111", "333333");
        assertTrue(servers.oa.signsIn("zhangsan", "333333"));
        screen = screen(password);
        assertTrue(screen, screen.contains("[密码修改成功]"));

        // 部门: the picker lists his department, which is saved at the stand-in
        Activity detail2 = open(im, R.id.view_self_infos);
        Activity dept = open(detail2, R.id.view_user_dept_item);
        assertTrue(AppStart.click((ListView) dept.findViewById(R.id.lv_select_dep), "办公室"));
        AppStart.settle(1000);
        assertEquals("ou-office", zhangsan.get("DEP"));
        detail2.onBackPressed();
        AppStart.settle(300);

        // 我的文件 opens; 我的收藏 lists his two collections at the stand-in
        screen = screen(open(im, R.id.view_self_files_time));
        assertTrue(screen, screen.contains("[我的文件]"));
        Activity collections = open(im, R.id.view_self_collection);
        AppStart.settle(1000);
        screen = screen(collections);
        assertTrue(screen, screen.contains("[我的收藏]") && screen.contains("[周五下午三点在三楼开会]") && screen.contains("[年度报告已放在共享目录]"));
        collections.onBackPressed();
        AppStart.settle(300);

        // 退出登录: the stand-in is told, and the sign-in screen comes back
        Activity settingsAgain = open(im, R.id.view_self_settings);
        Activity login = open(settingsAgain, R.id.tv_logout);
        assertEquals("com.norveno.im.ui.view.BALoginActivity", login.getClass().getName());
        boolean out = false;
        for (BAResponse cmd : servers.im.received) {
            out |= cmd.getCmdCode() == BACmdCode.OUT;
        }
        assertTrue(out);

        // signed in again, he edits 个性签名 as the IM server goes away: 保存 fails, and leaving asks about the text
        type(login, R.id.act_account, "zhangsan");
        type(login, R.id.act_password, "333333");
        Activity again = open(login, R.id.btn_login);
        if (again == null || again.isFinishing()) {
            again = AppStart.follow(AppStart.settle(3000), null, null);
        }
        again.findViewById(R.id.rl_nav_self).performClick();
        AppStart.settle(1500);
        Activity note2 = open(again, R.id.view_self_note);
        servers.im.stop();
        AppStart.settle(1000);
        ((EditText) note2.findViewById(R.id.et_change_note_edit)).setText("明日事明日毕");
        note2.findViewById(R.id.tv_title_right_fun1).performClick();
        AppStart.settle(300);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        note2.onBackPressed();
        AppStart.settle(300);
        assertFalse(note2.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void changePassword(Activity screen, String old, String password) throws Exception {
        ((EditText) screen.findViewById(R.id.act_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.act_new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.act_confirm_password)).setText(password);
        screen.findViewById(R.id.tv_title_right_fun1).performClick();
        AppStart.settle(1000);
    }
}
