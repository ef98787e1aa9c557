/*
 * Combined pen settings dialog: the color grid and stroke preview plus a seek bar for pen width.
 * On create, the stored color and width are read and pushed into the preview and the bar. Picking
 * a swatch saves "penColor" at once. Dragging the bar updates the preview live; only when the drag
 * ends is "penWidth" saved and the finish listener called, and the dialog stays open. Tapping the
 * container dismisses the dialog and also calls the finish listener, which must be set before
 * either can happen.
 */
package com.quaralia.wuchang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.wuchang.dj.utils.ClfUtil;
import com.quaralia.wuchang.dj.utils.ELog;

public class DjSignSettingDialog extends Dialog {
    Context mct;
    DjPenShowView penview;
    SeekBar dj_sk;
    GridView gv_color;
    /**
     * Pairs index by index with colorResValueArr. getCount uses this length, so both arrays must
     * stay the same size.
     */
    int[] colorResArr = {
            R.drawable.bg_black_corner, R.drawable.bg_red_corner,
            R.drawable.bg_purple_corner, R.drawable.bg_blue_corner,
            R.drawable.bg_green_corner, R.drawable.bg_lightgreen_corner,
            R.drawable.bg_yellow_corner, R.drawable.bg_orange_corner,
            R.drawable.bg_pink_corner, R.drawable.bg_gray_corner,
            R.drawable.bg_darkred_corner, R.drawable.bg_gold_corner};

    /**
     * Compared with == to penColor to pick the checked swatch; a stored color not in this list
     * leaves no swatch checked.
     */
    int[] colorResValueArr = {-16777216, -65536, -8370480,
            -16776961, -16736336, -16711936,
            -256, -28928, -52045,
            -4342339, -3342336, -3298048};
    int penWidth;
    int penColor;

    ColorAdapter adapter;

    public DjSignSettingDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.mct = context;
    }

    private DjSignSettingDialog.onFinishOnclickListener FinishOnclickListener;

    public void setonFinishOnclickListener(DjSignSettingDialog.onFinishOnclickListener onFinishOnclickListener) {
        FinishOnclickListener = onFinishOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_setting_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        penview = (DjPenShowView) findViewById(R.id.penview);
        dj_sk = (SeekBar) findViewById(R.id.dj_sk);
        findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                FinishOnclickListener.onFinishClick();
            }
        });
        gv_color = (GridView) findViewById(R.id.gv_color);

        penColor = ClfUtil.getSPInt(mct, "penColor", Color.BLACK);
        // Defaults to 15 when nothing is stored; the preview halves it, so the first stroke drawn
        // is 7 px.
        penWidth = ClfUtil.getSPInt(mct, "penWidth", 15);
        penview.setPenColor(penColor);
        penview.setPenWidth(penWidth);
        adapter = new ColorAdapter();
        gv_color.setAdapter(adapter);
        gv_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position selects the paired value, so the saved color matches the
                // swatch drawn in that cell.
                penColor = colorResValueArr[position];
                ClfUtil.addSP(mct, "penColor", penColor);
                penview.setPenColor(penColor);
                // Forces getView on the visible cells so the check follows the new color.
                adapter.notifyDataSetChanged();
            }
        });

        // Set before the listener is attached, so this starting value fires no onProgressChanged.
        // The preview already shows the stored width, set above.
        dj_sk.setProgress(penWidth);
        dj_sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the preview changes here; nothing is saved until the drag ends.
                penview.setPenWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the value where the drag stopped and notifies the listener each time. The
                // finish callback can therefore fire several times while the dialog stays open.
                penWidth = seekBar.getProgress();
                ClfUtil.addSP(mct, "penWidth", penWidth);
                FinishOnclickListener.onFinishClick();
            }
        });
    }

    /**
     * The finish callback runs when the dialog closes, after the given dismiss listener, if one is set.
     */
    @Override
    public void setOnDismissListener(@Nullable final DialogInterface.OnDismissListener listener) {
        // Takes effect only when a caller registers a dismiss listener. The caller's listener runs
        // first, then the finish callback.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
                //执行取消的action
                if (FinishOnclickListener != null) {
                    FinishOnclickListener.onFinishClick();
                }
            }
        });
    }

    public interface onFinishOnclickListener {
        public void onFinishClick();
    }

    class ColorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return colorResArr.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DjSignSettingDialog.ColorAdapter.ViewHolder holder;
            // A recycled view brings its holder in the tag, so the view lookup happens only for
            // newly inflated cells.
            if (convertView == null) {
                holder=new DjSignSettingDialog.ColorAdapter.ViewHolder();
                convertView = LayoutInflater.from(mct).inflate(R.layout.dj_color_item_adapter, null);
                holder.tv_right=(TextView)convertView.findViewById(R.id.tv_right);
                convertView.setTag(holder);
            }else{
                holder=(DjSignSettingDialog.ColorAdapter.ViewHolder)convertView.getTag();
            }
            holder.tv_right.setBackgroundResource(colorResArr[position]);
            holder.tv_right.setText(" √ ");

            if (colorResValueArr[position]==penColor) {
                ELog.d("signlog", "colorResArr[" + position + "]=" + colorResArr[position]);
                holder.tv_right.setTextColor(Color.WHITE);
            } else {
                // Transparent text hides the check on unselected swatches.
                holder.tv_right.setTextColor(0);
            }
            // Truncated to whole pixels and applied to all four sides.
            int topadding = (int) mct.getResources().getDimension(R.dimen.pensize_padding);

            holder.tv_right.setPadding(topadding, topadding, topadding, topadding);
            holder.tv_right.setTypeface(Typeface.DEFAULT_BOLD);
            holder.tv_right.setGravity(Gravity.CENTER);

            return convertView;
        }
        public class ViewHolder{
            public TextView tv_right;
        }
    }
}
