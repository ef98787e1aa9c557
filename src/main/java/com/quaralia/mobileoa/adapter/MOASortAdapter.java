package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.mobileoa.model.MOASortModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 按字母排序的人员列表，每个字母的第一个人员上方显示该字母
 */
public class MOASortAdapter extends BaseAdapter {

    private Context context;
    private List<MOASortModel> list;

    public MOASortAdapter(Context context, List<MOASortModel> list) {
        this.context = context;
        this.list = list;
    }

    public void updateListView(List<MOASortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 某字母第一次出现的位置，没有时为-1
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && letters.length() > 0 && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.moa_sort_adapter, null);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tvLetter);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MOASortModel model = list.get(position);
        String letter = model.getSortLetters();
        if (letter != null && letter.length() > 0 && position == getPositionForSection(letter.toUpperCase().charAt(0))) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(letter);
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(model.getName());
        holder.tvInfo.setText(model.getTitle());
        ImageLoader.getInstance().displayImage(model.photoUrl, holder.ivHead,
                FrmAction.getImageLoaderOptions(R.drawable.img_man_head_bg, R.drawable.img_man_head_bg, true, true));
        return convertView;
    }

    static class ViewHolder {
        TextView tvLetter;
        ImageView ivHead;
        TextView tvName;
        TextView tvInfo;
    }
}
