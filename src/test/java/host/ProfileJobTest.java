package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOAUserInfoSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * The profile job from the program's start: 我的 → 个人设置 shows the user's numbers from the OA stand-in
 * (the mobile is changed on the PC only), 办公室号码 is changed and shown, and a photo taken and cropped
 * is uploaded and becomes the user's photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest extends HostTest {
    @Test
    public void profileShowsAndChangesOfficeNumberAndPhoto() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 3);
        main.findViewById(R.id.rl_user).performClick();
        Activity profile = AppStart.follow(AppStart.settle(1000), null, null);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[手机号码] [13800000001] [办公室号码] [025-1001] [家庭号码] [邮箱] [zhangsan@example.com]"));

        profile.findViewById(R.id.lin_userset_mobile).performClick();
        assertNull(AppStart.settle(300));
        assertEquals("请在PC端处理!", ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.lin_userset_office).performClick();
        Activity edit = AppStart.follow(AppStart.settle(1000), null, null);
        EditText value = (EditText) edit.findViewById(R.id.et_setuserinfo);
        assertEquals("025-1001", value.getText().toString());
        value.setText("025-8888");
        ((MOAUserInfoSetActivity) edit).onNBRight();
        AppStart.settle(3000);
        assertEquals("修改完成", ShadowToast.getTextOfLatestToast());
        AppStart.show(profile);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[办公室号码] [025-8888]"));
        assertTrue(servers.oa.calls.toString().contains("User_ChangeUserInfo_V6 {\"UserGuid\":\"u-zhangsan\",\"Type\":\"office\",\"Value\":\"025-8888\"}"));

        // 头像 → 拍照: the test plays the camera and the system's cropper
        profile.findViewById(R.id.lin_userset_headimg).performClick();
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        assertNull(AppStart.follow(AppStart.settle(500), null, null));
        Uri output = AppStart.outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream photo = new FileOutputStream(new File(output.getPath()));
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        photo.close();
        shadowOf(profile).receiveResult(AppStart.outside, Activity.RESULT_OK, new Intent());
        assertNull(AppStart.follow(AppStart.settle(500), null, null));
        assertEquals("com.android.camera.action.CROP", AppStart.outside.getAction());
        assertEquals(output, AppStart.outside.getData());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(profile).receiveResult(AppStart.outside, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        AppStart.settle(3000);
        assertEquals("头像修改成功!", ShadowToast.getTextOfLatestToast());
        BufferedImage served = ImageIO.read(new URL("http://203.0.113.10:8008/MobileService8.5/frame/usermanage/ReadUserPicture.jspx?userGuid=u-zhangsan"));
        assertEquals(150, served.getWidth());
        assertTrue(Integer.toHexString(served.getRGB(75, 75)), (served.getRGB(75, 75) & 0xff0000) > 0xf00000);
    }
}
