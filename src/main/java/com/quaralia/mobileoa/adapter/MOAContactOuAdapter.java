package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 部门及人员列表。每项为MOAContactAction给出的Map：type为"ou"的是部门（OUName），
 * type为"user"的是人员（DisplayName、Title、OUName、UserGuid）；人员带"check"时显示勾选框，
 * 带"unableCheck"为true时勾选框不可用。
 */
public class MOAContactOuAdapter extends BaseAdapter {

    /**
     * true：本次setData来自勾选（列表位置不变）；false：进入了新的部门或新的列表
     */
    public boolean itemClickFlag = false;

    private ArrayList<HashMap<String, Object>> data;
    private Context context;
    private boolean singleChoose = false;

    public MOAContactOuAdapter(ArrayList<HashMap<String, Object>> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public void setData(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
        if (itemClickFlag) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    /**
     * 单选：不显示勾选框
     */
    public void setSingleChoose() {
        singleChoose = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.moa_contact_ou_adapter, null);
            holder = new ViewHolder();
            holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
            holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> item = data.get(position);
        if ("ou".equals(item.get("type"))) {
            ImageLoader.getInstance().cancelDisplayTask(holder.ivHead);
            holder.ivHead.setImageResource(R.drawable.moa_contact_ou_icon);
            holder.tvName.setText(text(item, "OUName"));
            holder.tvInfo.setVisibility(View.GONE);
            holder.cbCheck.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            String userGuid = text(item, "UserGuid");
            ImageLoader.getInstance().displayImage(MOACommonAction.getRealPhotoUrl(userGuid), holder.ivHead,
                    FrmAction.getImageLoaderOptions(R.drawable.img_man_head_bg, R.drawable.img_man_head_bg, true, true));
            holder.tvName.setText(text(item, "DisplayName"));
            String info = text(item, "Title");
            holder.tvInfo.setText(info.length() > 0 ? info : text(item, "OUName"));
            holder.tvInfo.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.GONE);
            Object check = item.get("check");
            if (!singleChoose && check instanceof Boolean) {
                holder.cbCheck.setVisibility(View.VISIBLE);
                holder.cbCheck.setChecked((Boolean) check);
                holder.cbCheck.setEnabled(!Boolean.TRUE.equals(item.get("unableCheck")));
            } else {
                holder.cbCheck.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private static String text(HashMap<String, Object> item, String key) {
        Object value = item.get(key);
        return value == null ? "" : value.toString();
    }

    static class ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvInfo;
        CheckBox cbCheck;
        ImageView ivArrow;
    }
}
