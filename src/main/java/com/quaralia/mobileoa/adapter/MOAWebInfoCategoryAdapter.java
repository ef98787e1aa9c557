package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;

import java.util.List;

/**
 * 资讯分类列表
 */
public class MOAWebInfoCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<MOAWebInfoCateGoryModel> list;

    public MOAWebInfoCategoryAdapter(Context context, List<MOAWebInfoCateGoryModel> list) {
        this.context = context;
        this.list = list;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.moa_webinfo_category_adapter, null);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(list.get(position).CategoryName);
        return convertView;
    }
}
