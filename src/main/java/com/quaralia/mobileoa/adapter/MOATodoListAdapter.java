package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOATodoHandleModel;

import java.util.List;

/**
 * 待办/已办列表
 */
public class MOATodoListAdapter extends BaseAdapter {

    private List<MOATodoHandleModel> list;
    private Context context;

    public MOATodoListAdapter(List<MOATodoHandleModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.moa_todo_list_adapter, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvFrom = (TextView) convertView.findViewById(R.id.tvFrom);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MOATodoHandleModel model = list.get(position);
        holder.tvTitle.setText(model.Title);
        holder.tvFrom.setText(model.FromDispName);
        holder.tvDate.setText(model.GenerateDate);
        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        TextView tvFrom;
        TextView tvDate;
    }
}
