package com.quaralia.mobileim.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 把文字中的表情文字（如"[微笑]"）显示为表情图片
 */
public class TextViewSetImage {

    private Context context;

    public TextViewSetImage(Context context) {
        this.context = context;
    }

    /**
     * 设置文字，表情文字换成与文字同高的图片
     */
    public void setSpannableText(TextView textView, String text) {
        if (text == null) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        EmojDataUtils emoj = EmojDataUtils.getInstance();
        List<String> keys = emoj.emoticonsKeys;
        Map<String, Integer> ids = emoj.emoticonsId;
        int size = (int) textView.getTextSize();
        for (String key : keys) {
            int start = text.indexOf(key);
            while (start >= 0) {
                Drawable drawable = context.getResources().getDrawable(ids.get(key));
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(key, start + key.length());
            }
        }
        textView.setText(spannable);
    }
}
