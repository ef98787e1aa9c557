/*
 * Pen width dialog with a seek bar and a stroke preview. The stored color and width are read on
 * create, so the preview matches the current pen. Dragging updates the preview; releasing saves
 * "penWidth" and calls the finish listener, and the dialog stays open. Tapping the container
 * dismisses the dialog and calls the finish listener too, so the listener must be set before the
 * user can touch either control.
 */
package com.quaralia.wuchang.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.quaralia.frame.R;
import com.quaralia.wuchang.dj.utils.ClfUtil;

public class DjSignSizeDialog extends Dialog {
    Context mct;
    SeekBar dj_sk;

    DjPenShowView penview;

    public DjSignSizeDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.mct = context;
    }

    private onFinishOnclickListener FinishOnclickListener;

    public void setonFinishOnclickListener(onFinishOnclickListener onFinishOnclickListener) {
        FinishOnclickListener = onFinishOnclickListener;
    }

    int penWidth;
    int penColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dj_sign_show);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dj_sk = (SeekBar) findViewById(R.id.dj_sk);
        findViewById(R.id.rl_contain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                FinishOnclickListener.onFinishClick();
            }
        });
        penview = (DjPenShowView) findViewById(R.id.penview);
        // The color is only applied to the preview; this dialog never changes it.
        penColor = ClfUtil.getSPInt(mct, "penColor", Color.BLACK);
        penWidth = ClfUtil.getSPInt(mct, "penWidth", 15);
        penview.setPenColor(penColor);
        penview.setPenWidth(penWidth);
        // Runs before the change listener is attached, so the starting position triggers no
        // preview update of its own.
        dj_sk.setProgress(penWidth);
        dj_sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                penview.setPenWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                penWidth = seekBar.getProgress();
                ClfUtil.addSP(mct, "penWidth", penWidth);
                // Fires on every released drag, not once per dialog.
                FinishOnclickListener.onFinishClick();
            }
        });
    }

    public interface onFinishOnclickListener {
        public void onFinishClick();
    }
}
