package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The invite code job from the program's start: 我的 → 邀请码 shows the QR image that the download
 * address the code names serves, and it reads as the app's download address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteCodeJobTest extends HostTest {
    @Test
    public void inviteCodeShowsQrOfDownloadAddress() throws Exception {
        Activity main = AppStart.run("lisi", "222222");
        AppStart.tab(main, 3);
        assertTrue(AppStart.click((AdapterView<?>) main.findViewById(R.id.own_lv), "邀请码"));
        Activity ewm = AppStart.follow(AppStart.settle(1000), null, null);
        AppStart.settle(2000);
        assertEquals("com.quaralia.wuchang.actys.WC_EWMActivity", ewm.getClass().getName());
        Bitmap qr = ((BitmapDrawable) ((ImageView) ewm.findViewById(R.id.iv_apperweima)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("http://appdown.example/android_phone.apk", new QRCodeReader().decode(image).getText());
    }
}
