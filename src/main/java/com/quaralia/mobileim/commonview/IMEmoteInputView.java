package com.quaralia.mobileim.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quaralia.mobileim.adapter.IMChatEmoteAdapter;
import com.quaralia.mobileim.utils.EmojDataUtils;

/**
 * 表情面板：表情网格，点击表情插入到绑定的输入框的光标处
 */
public class IMEmoteInputView extends GridView implements AdapterView.OnItemClickListener {

    private IMEmoticonsEditText editText;

    public IMEmoteInputView(Context context) {
        super(context);
        init();
    }

    public IMEmoteInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumColumns(7);
        EmojDataUtils emoj = EmojDataUtils.getInstance();
        setAdapter(new IMChatEmoteAdapter(getContext(), emoj.emoticonsKeys, emoj.emoticonsId));
        setOnItemClickListener(this);
    }

    public void setEditText(IMEmoticonsEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editText == null) {
            return;
        }
        String key = (String) getAdapter().getItem(position);
        String text = editText.getText().toString();
        int start = Math.max(Math.min(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
        int end = Math.max(Math.max(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
        editText.setText(text.substring(0, start) + key + text.substring(end));
        editText.setSelection(start + key.length());
    }
}
