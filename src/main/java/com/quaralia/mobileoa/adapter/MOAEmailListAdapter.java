package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAEmaiListlModel;

import java.util.List;

/**
 * 邮件列表。发件箱显示收件人，其他箱显示发件人；未读邮件标记未读图标。
 */
public class MOAEmailListAdapter extends BaseAdapter {

    /** 与MOAMailListActivity.boxType_send相同 */
    private static final String BOX_SEND = "100001";

    private Context context;
    private List<MOAEmaiListlModel> list;
    private String boxType = "";

    public MOAEmailListAdapter(Context context, List<MOAEmaiListlModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.moa_email_list_adapter, null);
            holder = new ViewHolder();
            holder.ivRead = (ImageView) convertView.findViewById(R.id.ivRead);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.ivAttach = (ImageView) convertView.findViewById(R.id.ivAttach);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MOAEmaiListlModel model = list.get(position);
        if (BOX_SEND.equals(boxType)) {
            holder.tvName.setText(model.ToUserDispNameList);
            holder.ivRead.setVisibility(View.INVISIBLE);
        } else {
            holder.tvName.setText(model.FROMDISPNAME);
            holder.ivRead.setVisibility("1".equals(model.haveread) ? View.INVISIBLE : View.VISIBLE);
        }
        holder.tvSubject.setText(model.Subject);
        holder.tvTime.setText(model.SENDTIME);
        holder.ivAttach.setVisibility("1".equals(model.HasAttach) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        ImageView ivRead;
        TextView tvName;
        TextView tvSubject;
        TextView tvTime;
        ImageView ivAttach;
    }
}
