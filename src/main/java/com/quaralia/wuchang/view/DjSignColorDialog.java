/*
 * Color picker for the signature pen: a grid of twelve swatches with a stroke preview. The stored
 * color is read on create, and the matching swatch shows a white check. Tapping a swatch saves its
 * value under "penColor", updates the preview and refreshes the grid so the check moves. Tapping
 * the container dismisses the dialog and calls the finish listener, which must be set by then.
 * setOnDismissListener is overridden so that any registered dismiss listener is followed by the
 * same finish callback.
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
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.wuchang.dj.utils.ClfUtil;
import com.quaralia.wuchang.dj.utils.ELog;

public class DjSignColorDialog extends Dialog {

    Context mct;
    DjPenShowView penview;
    GridView gv_color;
    /**
     * Index i here pairs with index i of colorResValueArr. The grid's count comes from this array,
     * so the two arrays must keep the same length.
     */
    int[] colorResArr = {
            R.drawable.bg_black_corner, R.drawable.bg_red_corner,
            R.drawable.bg_purple_corner, R.drawable.bg_blue_corner,
            R.drawable.bg_green_corner, R.drawable.bg_lightgreen_corner,
            R.drawable.bg_yellow_corner, R.drawable.bg_orange_corner,
            R.drawable.bg_pink_corner, R.drawable.bg_gray_corner,
            R.drawable.bg_darkred_corner, R.drawable.bg_gold_corner};

    /**
     * These ARGB values are compared with == against penColor; a stored color that matches none of
     * them leaves every swatch unchecked.
     */
    int[] colorResValueArr = {-16777216, -65536, -8370480,
            -16776961, -16736336, -16711936,
            -256, -28928, -52045,
            -4342339, -3342336, -3298048};
    int penWidth;
    int penColor;

    ColorAdapter adapter;

    public DjSignColorDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.mct = context;
    }

    private onFinishOnclickListener FinishOnclickListener;

    public void setonFinishOnclickListener(onFinishOnclickListener onFinishOnclickListener) {
        FinishOnclickListener = onFinishOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_sign_color_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        penview = (DjPenShowView) findViewById(R.id.penview);
        findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                FinishOnclickListener.onFinishClick();
            }
        });
        gv_color = (GridView) findViewById(R.id.gv_color);

        // Falls back to Color.BLACK when no color has been stored.
        penColor = ClfUtil.getSPInt(mct, "penColor", Color.BLACK);
        penWidth = ClfUtil.getSPInt(mct, "penWidth", 15);
        penview.setPenColor(penColor);
        adapter = new ColorAdapter();
        gv_color.setAdapter(adapter);
        gv_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the value array, so the saved color is the one
                // paired with the swatch drawn in that cell.
                penColor = colorResValueArr[position];
                ClfUtil.addSP(mct, "penColor", penColor);
                penview.setPenColor(penColor);
                // Rebinds every visible cell so that getView moves the check to the new color.
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * The finish callback runs when the dialog closes, after the given dismiss listener, if one is set.
     */
    @Override
    public void setOnDismissListener(@Nullable final DialogInterface.OnDismissListener listener) {
        // The wrapper takes effect only when this method is called. The caller's listener runs
        // first, then the finish callback, and this also happens when the container tap dismisses
        // the dialog.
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
            // A recycled view brings its holder in the tag, so findViewById runs only for freshly
            // inflated cells.
            ViewHolder holder;
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = LayoutInflater.from(mct).inflate(R.layout.dj_color_item_adapter, null);
                holder.tv_right=(TextView)convertView.findViewById(R.id.tv_right);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            holder.tv_right.setBackgroundResource(colorResArr[position]);
            // Every cell carries the check text; the text color alone decides whether it is
            // visible.
            holder.tv_right.setText(" √ ");

            if (colorResValueArr[position]==penColor) {
                ELog.d("signlog", "colorResArr[" + position + "]=" + colorResArr[position]);
                holder.tv_right.setTextColor(Color.WHITE);
            } else {
                // Color 0 is fully transparent, which hides the check on unselected swatches.
                holder.tv_right.setTextColor(0);
            }
            // The dimension is truncated to whole pixels and used for all four sides.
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
