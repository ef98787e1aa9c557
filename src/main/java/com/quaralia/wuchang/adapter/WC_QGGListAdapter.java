/*
 * Shows one ListView row per WC_QggModel with its Subject, FROMDISPNAME and SENDTIME, and shows
 * the attachment icon only when HasAttach is the string 1. The box type given through setBoxType
 * controls read-state coloring. For box types 100000, 1 and Mail_GetUnreadList_V6, the title is
 * black when haveread is 1 and red otherwise. setBoxType must be called before the first getView,
 * because getView calls equals on the stored value.
 */
package com.quaralia.wuchang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.wuchang.model.WC_QggModel;

import java.util.List;

/**
 * 邮件模块的ListAdapter,同时服务于未读和已读。
 */
public class WC_QGGListAdapter extends BaseAdapter {


    public Context context;
    public List<WC_QggModel> list;
    /**
     * Identifies which list is shown. getView compares it as a string.
     */
    private String boxType;

    public WC_QGGListAdapter(Context context, List<WC_QggModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public String getBoxType() {
        return this.boxType;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.moa_email_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.ivAttach = (ImageView) view.findViewById(R.id.ivAttach);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            viewHolder.tvSender = (TextView) view.findViewById(R.id.tvSender);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        WC_QggModel model = list.get(position);

        viewHolder.tvTitle.setText(model.Subject);
        viewHolder.tvSender.setText(model.FROMDISPNAME);
        viewHolder.tvTime.setText(model.SENDTIME);

        // For any other box type, the title color stays as the layout set it or as an earlier bind
        // of the recycled row left it.
        if (getBoxType().equals("100000") || getBoxType().equals("1") || getBoxType().equals("Mail_GetUnreadList_V6")) {
            // Putting the constant first makes a null haveread count as unread, so the title turns
            // red.
            viewHolder.tvTitle.setTextColor(("1".equals(model.haveread)) ? Color.BLACK : Color.RED);
        }
        // Set in both branches so a recycled row does not keep the previous item's icon state.
        if ("1".equals(model.HasAttach)) {
            viewHolder.ivAttach.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivAttach.setVisibility(View.GONE);
        }


        return view;
    }

    public class ViewHolder {
        public ImageView ivAttach;
        public TextView tvTitle;
        public TextView tvSender;
        public TextView tvTime;

    }
}
