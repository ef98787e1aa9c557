/*
 * Adapter for the group list. Each row shows an icon chosen by the group's type and the group's
 * name. Rows reuse convertView, with the looked-up views kept in a holder stored in the view's
 * tag.
 */
package com.quaralia.mobileim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileim.model.IMGroupInfoModel;

import java.util.List;

public class IMGroupsAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied. Changes the caller makes appear only
     * after the adapter is notified.
     */
    private List<IMGroupInfoModel> list;

    static class ViewHolder {
        public ImageView img;

        public TextView title;
    }

    private LayoutInflater mInflater;

    public IMGroupsAdapter(Context context, List<IMGroupInfoModel> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null for every position, so code that needs the group model must index
        // the list itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle. A recycled view already
        // carries its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.im_groups_item_view, null);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String type = list.get(position).type;
        // Type "1" gets the groups icon. Every other type, including null, gets the rooms icon.
        if ("1".equals(type)) {
            holder.img.setImageResource(R.drawable.img_im_groups);
        } else {
            holder.img.setImageResource(R.drawable.img_im_rooms);
        }
        holder.title.setText(list.get(position).groupname);
        return convertView;
    }

}
