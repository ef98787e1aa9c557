package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;

import java.util.List;

/**
 * 标题、来源、日期三段文字的列表（moa_todo_list_adapter），每项的三段文字由getTexts给出
 */
public abstract class MOATitleListAdapter<T> extends BaseAdapter {

    private List<T> list;
    private Context context;

    public MOATitleListAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * 一项的标题、来源、日期
     */
    protected abstract String[] getTexts(T model);

    /**
     * 换成items中的各项并刷新
     */
    public void setList(List<T> items) {
        list.clear();
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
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
        String[] texts = getTexts(list.get(position));
        holder.tvTitle.setText(texts[0]);
        holder.tvFrom.setText(texts[1]);
        holder.tvDate.setText(texts[2]);
        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        TextView tvFrom;
        TextView tvDate;
    }
}
