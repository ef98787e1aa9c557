/*
 * Lists the themes that ThemeConfig provides and lets the user pick one. The adapter inflates one
 * row per theme, showing its preview image and a check mark that is visible only when ThemeConfig
 * reports that theme as selected. Tapping a preview calls selectTheme. That method stores the
 * theme's id, redraws the list so the check mark moves to the new row, and calls initNB to rebuild
 * the navigation bar.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.action.theme.ThemeItem;
import com.quaralia.frame.core.res.ResManager;

import java.util.List;

/**
 * 功能描述：主题选择
 */
public class MOAThemeSetActivity extends MOABaseActivity {

    ListView themeListView;
    List<ThemeItem> itemList;
    ThemeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("主题选择");
        setLayout(R.layout.moa_theme);
        themeListView = (ListView) findViewById(R.id.themeListView);
        // The list is fetched once; both the adapter and selectTheme index into this same list by
        // position.
        itemList = ThemeConfig.getThemes();
        adapter = new ThemeListAdapter();
        themeListView.setAdapter(adapter);
    }

    class ThemeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per theme; an empty list shows no rows.
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is returned; getView and selectTheme read row data straight from
            // itemList.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View treeItemView = convertView;
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; its holder is stored as
            // the tag so a recycled row can skip the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                treeItemView = LayoutInflater.from(getContext()).inflate(R.layout.moa_themelist_adapter, null);
                holder.themeBgItem = (ImageView) treeItemView.findViewById(R.id.themeBgItem);
                holder.isSelectedItem = (ImageView) treeItemView.findViewById(R.id.isSelectedItem);
                treeItemView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ThemeItem item = itemList.get(position);
            holder.themeBgItem.setImageResource(ResManager.getDrawableInt(item.showImage));
            // Visibility is set in both branches because a recycled row may still show the
            // previous row's check mark.
            if (ThemeConfig.isThemeSelected(item.themeId)) {
                holder.isSelectedItem.setVisibility(View.VISIBLE);
            } else {
                holder.isSelectedItem.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind so the captured position matches the row's
            // current item, not the item it showed before recycling.
            holder.themeBgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTheme(position);
                }
            });
            return treeItemView;
        }
    }

    public class ViewHolder {
        public ImageView themeBgItem;
        public ImageView isSelectedItem;
    }

    /**
     * notifyDataSetChanged makes every visible row check isThemeSelected again, so the mark moves
     * from the old theme to the new one.
     */
    public void selectTheme(int position) {
        String themeId = itemList.get(position).themeId;
        ThemeConfig.setThemeConfig(themeId);
        adapter.notifyDataSetChanged();
        initNB();
    }
}
