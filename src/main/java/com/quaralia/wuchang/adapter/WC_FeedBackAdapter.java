/*
 * Lists feedback entries. Each row shows the feedback text with its reply under it, the userguid
 * on the left and the feedbacktime on the right, and recycled rows are reused through the holder
 * stored in their tag.
 */
package com.quaralia.wuchang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.wuchang.model.WC_feedback;

import java.util.ArrayList;
import java.util.List;

public class WC_FeedBackAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor argument, so the adapter shares the caller's
     * list.
     */
    List<WC_feedback> mData = new ArrayList<WC_feedback>();
    Context context;

    public WC_FeedBackAdapter(List<WC_feedback> mData, Context context) {
        this.mData = mData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a WC_feedback, so callers must index mData to
        // get the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = mInflater.inflate(R.layout.wc_feedback_item, null);
            hodler.tvTitle = (TextView) convertView.findViewById(R.id.tvTodoAdapterTitle);
            hodler.tvLeft = (TextView) convertView.findViewById(R.id.tvTodoAdapterUser);
            hodler.tvRight = (TextView) convertView.findViewById(R.id.tvTodoAdapterTime);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        WC_feedback object = mData.get(position);

        // The content and the reply are separated by a blank line and the label 解答 (answer). A
        // null reply is appended as the text null by string concatenation.
        hodler.tvTitle.setText(object.feedbackcontent +"\n\n解答："+ object.reply);
        hodler.tvRight.setText(object.feedbacktime);
        // The view ids name a user and a time, and they show userguid and feedbacktime as raw
        // strings.
        hodler.tvLeft.setText(object.userguid);

        return convertView;
    }

    class ViewHodler {
        TextView tvTitle;
        TextView tvLeft;
        TextView tvRight;
    }

}
