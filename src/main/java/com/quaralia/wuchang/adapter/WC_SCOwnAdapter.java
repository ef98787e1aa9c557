package com.quaralia.wuchang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;

/**
 * Shows a fixed menu of text labels from the models array, each paired with the icon in imgs at
 * the same index, and reuses rows through a tagged holder.
 */
public class WC_SCOwnAdapter extends BaseAdapter {
    private String[] models;
    private Context context;


    /**
     * Icons are matched to models by position, so an entry past the fourth has no icon, and
     * reading one for a newly inflated row throws ArrayIndexOutOfBoundsException.
     */
    public int[] imgs = {R.drawable.img_wdsc_btn, R.drawable.img_sz_btn, R.drawable.img_wdpl_btn, R.drawable.img_ewm_create};


    public WC_SCOwnAdapter(Context context, String[] models) {
        this.context = context;
        this.models = models;

    }

    @Override
    public int getCount() {
        return models.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the label, so callers must index models themselves.
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;


        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.adapter_own, null);
            viewHolder = new ViewHolder();
            viewHolder.title = ((TextView) view.findViewById(R.id.adapter_own_tv));
            viewHolder.im_icon = ((ImageView) view.findViewById(R.id.im_icon));
            viewHolder.im_icon.setImageResource(imgs[position]);
            view.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) view.getTag();

        }

        // The label is set on every bind, so recycled rows always show the current position's
        // text.
        viewHolder.title.setText(models[position]);


        return view;
    }

    public class ViewHolder {

        /**
         * 列表项标题
         */
        private TextView title;
        private ImageView im_icon;


    }

}
