/*
 * Waiting dialog that shows a message and, when button text is set, one extra button with its
 * click listener. The setters only store values, and onCreate copies them into the dlg_tb_progress
 * layout. A Dialog runs onCreate once per instance, so the setters must be called before the first
 * show.
 */
package com.dorraria.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tb.confmodulelibs.R;

public class TBWaitingDialog extends AlertDialog {
    private CharSequence mszShowMsg = "";
    private CharSequence mszFirstBtnText = "";
    private View.OnClickListener mclickListner = null;

    public TBWaitingDialog(Context context, int theme) {
        super(context, theme);
    }

    public TBWaitingDialog(Context context) {
        super(context);
    }

    public void setShowMsg(CharSequence mszShowMsg) {
        this.mszShowMsg = mszShowMsg;
    }

    public void setFisrtBtnText(CharSequence mszFirstBtnText,
                                View.OnClickListener mclickListner) {
        this.mszFirstBtnText = mszFirstBtnText;
        this.mclickListner = mclickListner;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_tb_progress);
        TextView textView = (TextView) findViewById(R.id.dlg_progress_tv_msg);
        textView.setText(mszShowMsg);
        // Empty text, the default, leaves the button as the layout defines it; any other text
        // makes it visible and attaches the stored listener.
        if (!mszFirstBtnText.equals("")) {
            Button button = (Button) findViewById(R.id.dlg_progress_btn_exit);
            button.setVisibility(View.VISIBLE);
            button.setText(mszFirstBtnText);
            button.setOnClickListener(mclickListner);
        }

    }

}
