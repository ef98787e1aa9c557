/*
 * Message dialog built from the dlg_tb layout, with an optional title, message, up to three
 * buttons and a checkbox. The setters only store text and listeners; onCreate then shows each part
 * whose text is non-empty and hides the rest, so setters must run before the dialog is first
 * created. Missing buttons also hide the blank views between buttons, and the remaining buttons
 * switch to other corner backgrounds.
 */
package com.dorraria.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tb.confmodulelibs.R;

/**
 * 提示对话框
 */
public class TbDialog extends AlertDialog {
    private CharSequence mszShowMsg = "";
    private CharSequence mszTitle = "";
    private CharSequence mszFirstBtnText = "";
    private CharSequence mszSecBtnText = "";
    private CharSequence mszThridBtnText = "";// 第三个按钮
    private boolean mbShowCheckBox = false;
    private View.OnClickListener mclickListnerFirst = null;
    private View.OnClickListener mclickListnerSec = null;
    private View.OnClickListener mclickListnerThrid = null;
    private CompoundButton.OnCheckedChangeListener mckCheckedChange = null;
    private Context context;

    public TbDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }


    public TbDialog(Context context) {
        super(context);
        this.context = context;

    }

    public void setShowMsg(CharSequence mszShowMsg) {
        this.mszShowMsg = mszShowMsg;
    }

    /**
     * Does not call super, so the title goes only into the layout's own title view and not the
     * window title.
     */
    @Override
    public void setTitle(CharSequence mszTitle) {
        this.mszTitle = mszTitle;
    }

    public void setFisrtBtnText(CharSequence mszFirstBtnText,
                                View.OnClickListener mclickListner) {
        this.mszFirstBtnText = mszFirstBtnText;
        this.mclickListnerFirst = mclickListner;

    }

    public void setSecBtnText(CharSequence mszSecBtnText,
                              View.OnClickListener mclickListner) {
        this.mszSecBtnText = mszSecBtnText;
        this.mclickListnerSec = mclickListner;

    }

    public void setCheckBox(boolean mbShowCheckBox,
                            CompoundButton.OnCheckedChangeListener mckCheckedChange) {
        this.mbShowCheckBox = mbShowCheckBox;
        this.mckCheckedChange = mckCheckedChange;

    }

    public void setThridBtnText(CharSequence mszThridBtnText,
                                View.OnClickListener mClickListnerThrid) {
        this.mszThridBtnText = mszThridBtnText;
        this.mclickListnerThrid = mClickListnerThrid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // Sets the window animation style before the content view is installed.
        w.setWindowAnimations(R.style.dialog_anim);
        setContentView(R.layout.dlg_tb);
        Button btFirst = (Button) findViewById(R.id.dlg_tb_btn_cancel);
        View blankOne = findViewById(R.id.dlg_tb_tv_blank_1);
        View blankTwo = findViewById(R.id.dlg_tb_tv_blank_2);
        Button btSec = (Button) findViewById(R.id.dlg_tb_btn_ok);
        TextView nessageText = (TextView) findViewById(R.id.dlg_tb_tv_msg);
        CheckBox nCheckBox = (CheckBox) findViewById(R.id.dlg_tb_ckbox_msg);
        TextView txTitle = (TextView) findViewById(R.id.dlg_tb_tv_title);
        Button btThird = (Button) findViewById(R.id.dlg_tb_btn_other);
        // Both null and "" hide a part and leave its view GONE.
        if (mszShowMsg != null && !mszShowMsg.equals("")) {
            nessageText.setVisibility(View.VISIBLE);
            nessageText.setText(mszShowMsg);
        } else {
            nessageText.setVisibility(View.GONE);
        }
        if (mszTitle != null && !mszTitle.equals("")) {
            txTitle.setVisibility(View.VISIBLE);
            txTitle.setText(mszTitle);
        } else {
            txTitle.setVisibility(View.GONE);
        }
        // With no first button, both blanks are hidden; the third-button branch below may show
        // blankOne again.
        if (mszFirstBtnText != null && !mszFirstBtnText.equals("")) {
            btFirst.setVisibility(View.VISIBLE);
            btFirst.setText(mszFirstBtnText);
            btFirst.setOnClickListener(mclickListnerFirst);
        } else {
            btFirst.setVisibility(View.GONE);
            blankOne.setVisibility(View.GONE);
            blankTwo.setVisibility(View.GONE);
        }
        // Worked case: with first and second set and third empty, blankTwo is hidden, btSec gets
        // the right-corner background, and blankOne keeps its layout visibility.
        if (mszSecBtnText != null && !mszSecBtnText.equals("")) {
            btSec.setVisibility(View.VISIBLE);
            btSec.setText(mszSecBtnText);
            btSec.setOnClickListener(mclickListnerSec);
        } else {
            blankOne.setVisibility(View.GONE);
            btSec.setVisibility(View.GONE);
            // With no second button, the first button takes the left_right_corner background.
            btFirst.setBackgroundResource(R.drawable.tbdialog_bt_left_right_corner_bg);
        }
        if (mszThridBtnText != null && !mszThridBtnText.equals("")) {
            btThird.setVisibility(View.VISIBLE);
            btThird.setText(mszThridBtnText);
            btThird.setOnClickListener(mclickListnerThrid);
            // A third button forces blankOne visible, even if an earlier branch hid it.
            blankOne.setVisibility(View.VISIBLE);
        } else {
            btThird.setVisibility(View.GONE);
            blankTwo.setVisibility(View.GONE);
            btSec.setBackgroundResource(R.drawable.tbdialog_bt_right_corner_bg);
        }
        // Only the listener is wired; the checked state stays whatever the layout gives.
        if (mbShowCheckBox) {
            nCheckBox.setVisibility(View.VISIBLE);
            nCheckBox.setOnCheckedChangeListener(mckCheckedChange);
        } else {
            nCheckBox.setVisibility(View.GONE);
        }

    }

}
