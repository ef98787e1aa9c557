package com.quaralia.mobileoa.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The receiver field of the mail and to-do screens: tapping a chosen person removes that person
 * and tells the screen, which keeps the remaining selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EpointEditTextViewTest {

    public static class HostActivity extends Activity implements EpointEditTextView.EpointEditTextCallBack {
        final ArrayList<String> removed = new ArrayList<String>();

        @Override
        public void removeUser(EpointEditTextView editTextView) {
            removed.add(String.valueOf(editTextView.getGuidList()));
            editTextView.setUsers(editTextView.getNameList(), editTextView.getGuidList(), editTextView.getDpList());
        }
    }

    @Test
    public void tappingAPersonRemovesOnlyThatPerson() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        EpointEditTextView view = new EpointEditTextView(host);
        view.setUsers(new ArrayList<String>(Arrays.asList("张三", "李四")),
                new ArrayList<String>(Arrays.asList("g1", "g2")),
                new ArrayList<String>(Arrays.asList("ou1", "ou2")));
        assertEquals("张三；李四；", view.getText().toString());

        Spanned text = view.getText();
        ClickableSpan[] spans = text.getSpans(0, 1, ClickableSpan.class);
        spans[0].onClick(view);

        assertEquals(Arrays.asList("[g2]"), host.removed);
        assertEquals(Arrays.asList("李四"), view.getNameList());
        assertEquals(Arrays.asList("ou2"), view.getDpList());
        assertEquals("李四；", view.getText().toString());
    }
}
