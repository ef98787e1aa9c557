package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bellelin.basdk.btf.IMBTFFile;
import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.client.BACmdCode;
import com.norveno.im.util.BAStaticPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * 涂鸦 in the person chat with lisi: a picture chosen under 图片 (the system's picker played here) is
 * opened for drawing through the picture selector's 编辑. A stroke drawn by mistake is undone, another
 * is drawn in the second pen colour, the drawing is saved and sent, and lisi gets the picture with
 * the stroke on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandDrawJobTest extends ImChatTest {
    @Test
    public void drawingIsSavedAndReachesLisi() throws Exception {
        Activity chat = openChatWithLisi();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        java.nio.file.Files.write(photo.toPath(), png());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        function(chat, "图片");
        Activity selector = AppStart.follow(AppStart.settle(1000), null, null);
        shadowOf(selector).receiveResult(AppStart.outside, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppStart.show(selector);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Activity draw = AppStart.follow(AppStart.settle(1000), null, null);
        assertTrue(OfficialJobTest.screen(), OfficialJobTest.screen().contains("BAHandDrawActivity: [涂鸦]"));
        View board = ((LinearLayout) draw.findViewById(com.norveno.im.R.id.ll_container)).getChildAt(0);

        // a stroke by mistake, undone; then one in the second colour
        stroke(board, 10.5f);
        draw.findViewById(com.norveno.im.R.id.undo_path).performClick();
        draw.findViewById(com.norveno.im.R.id.pen).performClick();
        ((LinearLayout) draw.findViewById(com.norveno.im.R.id.layout)).getChildAt(1).performClick();
        stroke(board, 30.5f);

        draw.findViewById(com.norveno.im.R.id.save_result).performClick();
        Bitmap saved = BitmapFactory.decodeFile(new File(BAStaticPath.PHOTO_FOLDER, "save.png").getPath());
        assertNotEquals(0xFF3366CC, saved.getPixel(32, 30));
        assertEquals(0xFF3366CC, saved.getPixel(32, 10));
        draw.findViewById(com.norveno.im.R.id.send_result).performClick();
        AppStart.settle(3000);
        IMBTFFile sent = (IMBTFFile) IMBTFManager.parse(lisi.readUntil(BACmdCode.RCM).getContent()).get(0);
        assertEquals(2, sent.getType());
        byte[] got = OfficialJobTest.fetch("http://" + sent.getHost() + "/file/" + sent.getContent().split(";")[1]);
        Bitmap received = BitmapFactory.decodeByteArray(got, 0, got.length);
        assertNotEquals(0xFF3366CC, received.getPixel(32, 30));
    }

    /** A finger drawn across the board from left to right over the given row of the 64 x 48 picture, which the board fits in. */
    private static void stroke(View board, float row) {
        float scale = Math.min(board.getWidth() / 64f, board.getHeight() / 48f);
        float y = (board.getHeight() - 48 * scale) / 2 + row * scale;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        for (int x = 0; x <= board.getWidth(); x += 10) {
            board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, board.getWidth(), y, 0));
    }
}
