package com.norveno.im.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAFileUtil;

import java.io.File;

/**
 * 下载目录中的文件列表：图标、文件名、大小和修改时间
 */
public class BADownloadAdapter extends BaseAdapter {

    private final Context context;
    private File[] files;

    public BADownloadAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.length;
    }

    @Override
    public File getItem(int position) {
        return files[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row;
        if (convertView == null) {
            row = new Row(context);
            convertView = row.root;
            convertView.setTag(row);
        } else {
            row = (Row) convertView.getTag();
        }
        File file = getItem(position);
        row.icon.setImageResource(BAFileUtil.getFileIconByName(context, file.getName()));
        row.name.setText(file.getName());
        row.info.setText(BAFileUtil.changFileSizeToString(String.valueOf(file.length())) + "  "
                + BADateUtil.longToString(file.lastModified(), "yyyy-MM-dd HH:mm"));
        return convertView;
    }

    private static class Row {
        final LinearLayout root;
        final ImageView icon;
        final TextView name;
        final TextView info;

        Row(Context context) {
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            icon = new ImageView(context);
            root.addView(icon);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, 0, 0);
            name = new TextView(context);
            info = new TextView(context);
            info.setTextSize(12);
            texts.addView(name);
            texts.addView(info);
            root.addView(texts);
        }
    }
}
