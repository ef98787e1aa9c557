package com.quaralia.mobileim.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quaralia.mobileim.utils.TextViewSetImage;

/**
 * 聊天输入框：表情文字显示为图片
 */
public class IMEmoticonsEditText extends EditText {

    /** 输入框所在的底部输入栏 */
    private LinearLayout bottomLayout;

    public IMEmoticonsEditText(Context context) {
        super(context);
    }

    public IMEmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMEmoticonsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRelativeLayout(LinearLayout layout) {
        bottomLayout = layout;
    }

    /**
     * 设置文字，表情文字显示为图片，光标移到末尾
     */
    public void setText(String text) {
        new TextViewSetImage(getContext()).setSpannableText(this, text);
        setSelection(length());
    }
}
