package com.norveno.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框：光标或选区变化时通知监听者（用于 @ 和 # 整体删除）
 */
public class BAEditText extends EditText {

    public interface SelectionChangeListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    private SelectionChangeListener selectionChangeListener;

    public BAEditText(Context context) {
        super(context);
    }

    public BAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BAEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectionChangeListener(SelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionChangeListener != null) {
            selectionChangeListener.onSelectionChanged(selStart, selEnd);
        }
    }
}
