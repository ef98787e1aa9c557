package com.quaralia.mobileim.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojDataUtilsTest {

    /** The start (FrmApplication.onCreate in mode 3) loads the emoticons; a message text then shows them. */
    @Test
    public void emoticonsLoadedAtStartShowInMessageText() {
        Application app = RuntimeEnvironment.getApplication();

        EmojDataUtils emoj = EmojDataUtils.getInstance();
        assertEquals(16, emoj.emoticonsKeys.size());
        assertEquals("[微笑]", emoj.emoticonsKeys.get(0));
        assertEquals(app.getResources().getIdentifier("im_emoticon_01", "drawable", app.getPackageName()),
                (int) emoj.emoticonsId.get("[微笑]"));

        TextView tv = new TextView(app);
        new TextViewSetImage(app).setSpannableText(tv, "好的[微笑]明天见[咖啡][未知]");
        Spanned text = (Spanned) tv.getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        int first = Math.min(text.getSpanStart(spans[0]), text.getSpanStart(spans[1]));
        int second = Math.max(text.getSpanStart(spans[0]), text.getSpanStart(spans[1]));
        assertEquals(2, first);
        assertEquals(9, second);
    }
}
