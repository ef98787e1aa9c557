/*
 * Three-button dialog whose up, middle and bottom buttons report to one OnClickListener and then
 * dismiss the dialog. Button labels come from the array passed at construction and are applied in
 * onCreate; with no array, the layout's own labels stay. Touches outside do not close the dialog,
 * so a button or back is needed to end it.
 */
package com.dorraria.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tb.confmodulelibs.R;

public class TbCustomDialog extends AlertDialog{

    /**
     * When non-null, the array must hold at least three labels; indexes 0, 1 and 2 map to the up,
     * middle and bottom buttons.
     */
    private String[] mitems = null;
    private Button mbtUp = null;
    private Button mbtMiddle = null;
    private Button mbtBottom = null;
    private OnClickListener mOnClickListener = null;

    public TbCustomDialog(Context context) {
        this(context,null);
    }

    public TbCustomDialog(Context context, String[] items) {
        super(context);
        mitems = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tb_conf_share_pic_dialog);
        setCanceledOnTouchOutside(false);

        mbtUp = (Button) findViewById(R.id.dialog_bt_up);
        mbtMiddle = (Button) findViewById(R.id.dialog_bt_middle);
        mbtBottom = (Button) findViewById(R.id.dialog_bt_bottom);
        if (mitems != null) {
            mbtUp.setText(mitems[0]);
            mbtMiddle.setText(mitems[1]);
            mbtBottom.setText(mitems[2]);
        }
        mbtUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog is dismissed after the callback either way.
                if (mOnClickListener != null){
                    mOnClickListener.onUpButtonClick();
                }
                dismiss();
            }
        });
        mbtMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null){
                    mOnClickListener.onMiddleButtonClick();
                }
                dismiss();
            }
        });
        mbtBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null){
                    mOnClickListener.onBottomButtonClick();
                }
                dismiss();
            }
        });
    }

    public void showDialog(){
        show();
    }

    /**
     * Can be set before or after show, because the click handlers read the field at click time.
     */
    public void setOnItemClickListener(OnClickListener onClickListener){
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener{
        void onUpButtonClick();
        void onMiddleButtonClick();
        void onBottomButtonClick();
    }
}
