package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAEmailSignModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 邮件签收情况：每个收件人一行，可勾选后收回
 */
public class MOAEmailSignAdapter extends BaseAdapter {

    private Context context;
    private List<MOAEmailSignModel> list;
    private final Set<String> selected = new HashSet<String>();

    public MOAEmailSignAdapter(Context context, List<MOAEmailSignModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * "1"全选，其他值全不选
     */
    public void selectAll(String flag) {
        selected.clear();
        if ("1".equals(flag)) {
            for (MOAEmailSignModel model : list) {
                selected.add(model.UserGuid);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 已选收件人的Guid，每个后跟";"，如"g1;g2;"；未选时为""
     */
    public String getSelectedGuid() {
        StringBuilder sb = new StringBuilder();
        for (MOAEmailSignModel model : list) {
            if (selected.contains(model.UserGuid)) {
                sb.append(model.UserGuid).append(";");
            }
        }
        return sb.toString();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.moa_email_sign_adapter, null);
            holder = new ViewHolder();
            holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvSignState = (TextView) convertView.findViewById(R.id.tvSignState);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MOAEmailSignModel model = list.get(position);
        holder.tvName.setText(model.DisplayName);
        holder.tvSignState.setText("1".equals(model.IsSign) ? "已签收" : "未签收");
        holder.tvTime.setText(model.SignTime);
        holder.cbCheck.setOnCheckedChangeListener(null);
        holder.cbCheck.setChecked(selected.contains(model.UserGuid));
        holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selected.add(model.UserGuid);
                } else {
                    selected.remove(model.UserGuid);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        CheckBox cbCheck;
        TextView tvName;
        TextView tvSignState;
        TextView tvTime;
    }
}
