package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.mobileoa.action.MOAAppExtendAction;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 应用助手列表：每个应用一行，勾选决定是否显示在首页
 */
public class MOAAppListAdapter extends BaseAdapter {

    private Context context;
    private List<MOAAppConfigModel> list;

    public MOAAppListAdapter(Context context, List<MOAAppConfigModel> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.moa_applist_adapter, null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvAppName);
            holder.cbShow = (CheckBox) convertView.findViewById(R.id.cbAppShow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MOAAppConfigModel model = list.get(position);
        holder.tvName.setText(model.moduleName);
        ImageLoader.getInstance().displayImage(MOACommonAction.getPlatformAppIconUrl(model.imageUrl), holder.ivIcon,
                FrmAction.getImageLoaderOptions(0, 0, true, true));
        // The listener is cleared first so that setting the state of a recycled row saves nothing.
        holder.cbShow.setOnCheckedChangeListener(null);
        holder.cbShow.setChecked(MOAAppExtendAction.isShow(model.moduleId));
        holder.cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MOAAppExtendAction.setShow(model.moduleId, isChecked);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        CheckBox cbShow;
    }
}
