package com.norveno.im.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 聊天底部的图标网格（表情、功能、gif 表情、表情分组栏）。
 * kind 由调用方给出并在回调中原样传回，用来区分是哪一个网格。
 */
public class BAGridLayout {

    public interface GridItemClickListener {
        /**
         * @param position 网格的 kind
         * @param pos      被点击的条目
         * @param isLong   是否长按
         */
        void onGridItemClickListener(int position, int pos, boolean isLong);
    }

    private final Context context;
    private final int kind;
    private final List<? extends Drawable> icons;
    private final List<String> labels;
    private final GridView gridView;
    private GridItemClickListener listener;

    public BAGridLayout(Context context, int kind, List<Drawable> icons, List<String> labels) {
        this(context, kind, icons, labels, true);
    }

    public BAGridLayout(Context context, int kind, List<GifDrawable> gifs) {
        this(context, kind, gifs, null, true);
    }

    private BAGridLayout(Context context, int kind, List<? extends Drawable> icons, List<String> labels, boolean unused) {
        this.context = context;
        this.kind = kind;
        this.icons = icons != null ? icons : new ArrayList<Drawable>();
        this.labels = labels;
        gridView = new GridView(context);
        gridView.setNumColumns(columns());
        gridView.setGravity(Gravity.CENTER);
        gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setAdapter(new GridAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (listener != null) {
                    listener.onGridItemClickListener(BAGridLayout.this.kind, pos, false);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                if (listener != null) {
                    listener.onGridItemClickListener(BAGridLayout.this.kind, pos, true);
                }
                return true;
            }
        });
    }

    /** 表情 7 列，表情分组栏 8 列，其余 4 列 */
    private int columns() {
        if (kind == 0) return 7;
        if (kind == 4) return 8;
        return 4;
    }

    public View getGridView() {
        return gridView;
    }

    public void setOnGridItemClickListener(GridItemClickListener listener) {
        this.listener = listener;
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return icons.size();
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
            item.setPadding(pad, pad, pad, pad);
            ImageView image = new ImageView(context);
            image.setImageDrawable(icons.get(position));
            item.addView(image);
            if (labels != null && position < labels.size()) {
                TextView text = new TextView(context);
                text.setText(labels.get(position));
                text.setGravity(Gravity.CENTER);
                item.addView(text);
            }
            return item;
        }
    }
}
