/*
 * Dialog for editing one text value. The field starts with the value given to the constructor, and
 * a clear button empties it. Cancel notifies the cancel listener and closes; confirm hands the
 * text to the finish listener and closes. Confirming with empty text shows a toast and leaves the
 * dialog open. Both listeners are called without a null check, so each must be set before its
 * button can be clicked.
 */
package com.quaralia.wuchang.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.frame.core.utils.ToastUtil;

public class DjEditTextDialog extends Dialog {

    Context mct;
    Button btn_cancel, btn_sure;
    EditText et_value;
    Button btn_qk;

    public DjEditTextDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.mct = context;
    }
    /**
     * Stays empty when the one-argument constructor is used, so the field opens blank.
     */
    String mvalue = "";
    public DjEditTextDialog(@NonNull Context context,String value) {
        super(context, R.style.MyDialog);
        this.mct = context;
        mvalue = value;
    }

    private onFinishOnclickListener FinishOnclickListener;
    private onCancelOnclickListener CancelOnclickListener;

    public void setonFinishOnclickListener(onFinishOnclickListener onFinishOnclickListener) {
        FinishOnclickListener = onFinishOnclickListener;
    }

    public void setonCancelOnclickListener(onCancelOnclickListener onCancelOnclickListener) {
        CancelOnclickListener = onCancelOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_edittext_dialog);
        // Stretches the window to full width after the content view is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_qk = (Button) findViewById(R.id.btn_qk);
        et_value = (EditText) findViewById(R.id.et_value);
        et_value.setText(mvalue);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog showing.
                CancelOnclickListener.onCancelClick();
                dismiss();
            }
        });
        btn_qk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_value.setText("");
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = et_value.getText().toString();
                // Only a zero-length value is rejected; a value made of spaces such as "  " passes
                // through to the listener.
                if (TextUtils.isEmpty(value))
                    ToastUtil.toastShort(getContext(), "没有内容");
                else {
                    FinishOnclickListener.onFinishClick(value);
                    dismiss();
                }
            }
        });
    }

    public interface onFinishOnclickListener {
        public void onFinishClick(String value);
    }

    //取消时监听
    public interface onCancelOnclickListener {
        public void onCancelClick();
    }


}
