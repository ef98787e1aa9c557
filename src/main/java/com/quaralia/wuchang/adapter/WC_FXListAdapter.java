/*
 * Renders a ListView of recent conversation entries, showing one name and one avatar per row.
 * getView reuses a recycled row through the ViewHolder kept in its tag, then reads the BARecent at
 * that position and chooses a lookup by its type. Type 1 loads a user by id, while types 2 and 3
 * load a group by id. Type 3 shows a fixed drawable instead of a photo.
 */
package com.quaralia.wuchang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.util.BAImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.List;

/**
 * 即时通讯的ListAdapter
 */
public class WC_FXListAdapter extends BaseAdapter {
    public Context context;
    public List<BARecent> list;

    ImageLoader imageLoader;

    @Override
    public int getCount() {
        // The row count is read from the caller's list on each call, so that list stays the data
        // source.
        return list.size();
    }

    public WC_FXListAdapter(Context context, List<BARecent> list) {
        this.context = context;
        this.list = list;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout root's own layout parameters are not
            // resolved against the ListView.
            view = LayoutInflater.from(context).inflate(R.layout.wc_fx_listadapter, null);

            viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);

            // Keeps the holder on the row so later calls with a recycled view skip findViewById.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        BARecent recent = list.get(position);

        // A type other than 1, 2 or 3 leaves the recycled row's earlier name and image in place.
        if (recent.getType() == 1) {
            BAUser mUser = BABusinessApi.getBAUserBySequenceId(recent.getId());
            viewHolder.tv_name.setText(mUser.getName());
            BAImageUtil.getInstance().setMemberItemPhoto(context, mUser, viewHolder.iv_head);

        } else if (recent.getType() == 2) {
            BAGroup mGroup = BADataHelper.getGroupByID(context, recent.getId());
            viewHolder.tv_name.setText(mGroup.getName());
            BAImageUtil.getInstance().setMemberItemPhoto(context, mGroup, viewHolder.iv_head);

        } else if (recent.getType() == 3) {
            BAGroup mGroup = BADataHelper.getGroupByID(context, recent.getId());
            viewHolder.tv_name.setText(mGroup.getName());
            // A type 3 entry is looked up as a group like type 2, but it gets a fixed icon instead
            // of a loaded photo.
            viewHolder.iv_head.setImageResource(R.drawable.im_recent_discuss_icon);
        }

        return view;
    }


    public class ViewHolder {
        public ImageView iv_head;
        public TextView tv_name;


    }
}
