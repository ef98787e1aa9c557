package haibison.android.lockpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.quaralia.frame.action.FrmLockPatternAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

/** The unlock pattern the app stores with FrmLockPatternAction and checks at its start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LockPatternTest {

    private static Activity start(Intent intent) {
        ActivityController<LockPatternActivity> c = Robolectric.buildActivity(LockPatternActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Draws through the given dots (0-8, row by row). */
    private static void draw(Activity activity, int... cells) {
        LockPatternView view = (LockPatternView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        for (int i = 0; i < cells.length; i++) {
            float x = (view.getWidth() - size * 3) / 2f + size * (cells[i] % 3) + size / 2f;
            float y = (view.getHeight() - size * 3) / 2f + size * (cells[i] / 3) + size / 2f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void createdPatternIsStoredAndMatchesOnlyItself() {
        Activity create = start(LockPatternActivity.newIntentToCreatePattern(RuntimeEnvironment.getApplication()));
        draw(create, 0, 1, 2, 5);
        assertFalse(create.isFinishing());
        draw(create, 0, 1, 2, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        FrmLockPatternAction.setLockPattern(shadowOf(create).getResultIntent().getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
        assertTrue(FrmLockPatternAction.hasSetLockPattern());

        Activity right = start(LockPatternActivity.newIntentToComparePattern(RuntimeEnvironment.getApplication(),
                FrmLockPatternAction.getLockPattern().toCharArray()));
        draw(right, 0, 1, 2, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());

        Activity wrong = start(LockPatternActivity.newIntentToComparePattern(RuntimeEnvironment.getApplication(),
                FrmLockPatternAction.getLockPattern().toCharArray()));
        for (int i = 0; i < 4; i++) {
            draw(wrong, 0, 1, 2, 4);
            assertFalse(wrong.isFinishing());
        }
        draw(wrong, 0, 1, 2, 4);
        assertEquals(LockPatternActivity.RESULT_FAILED, shadowOf(wrong).getResultCode());
        assertTrue(wrong.isFinishing());
    }

}
