/*
 * Lists friend groupings and marks at most one of them, the one at index, with a check icon; a
 * null index marks none. setGroupingList must run before the list is shown, because getCount reads
 * groupingList without a null check. getGroupByIndex hands back the marked grouping, or null when
 * nothing is marked.
 */
package com.norveno.im.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norveno.im.R;
import com.norveno.im.ui.viewholder.BAFriendGroupSelectHolder;
import com.bellelin.basdk.data.BAFriendGrouping;

import java.util.List;

public class BAFriendGroupSelectAdapter extends BaseAdapter {

    private List<BAFriendGrouping> groupingList;
    /**
     * Boxed so that null can mean no selection.
     */
    private Integer index;
    private Context context;
    public BAFriendGroupSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return groupingList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BAFriendGroupSelectHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_simple_item, null);
            holder = BAFriendGroupSelectHolder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BAFriendGroupSelectHolder) convertView.getTag();
        }

        // The background is set on every bind: a ripple from Lollipop on, and a fully transparent
        // colour before that.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            convertView.setBackgroundResource(R.drawable.im_ripple_effect_click_white);
        }else {
            convertView.setBackgroundColor(0x00FFFFFF);
        }

        BAFriendGrouping grouping = groupingList.get(position);
        // A grouping with an empty ID has its name replaced by the default grouping label; this
        // changes the object in the list, not just the row.
        if (TextUtils.isEmpty(grouping.getID())) {
            grouping.setName(context.getString(R.string.im_contact_friend_grouping_default));
        }
        holder.name.setText(grouping.getName());
        if (index != null){
            // index is unboxed for the comparison with position.
            if(index == position) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.im_item_selected);
            }
            else
                holder.icon.setVisibility(View.GONE);
        }else
            holder.icon.setVisibility(View.GONE);
        return convertView;
    }

    public void setGroupingList(List<BAFriendGrouping> groupingList) {
        this.groupingList = groupingList;
        notifyDataSetChanged();
    }

    public void setIndex(Integer index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public BAFriendGrouping getGroupByIndex() {

        if(index == null)
            return null;
        else {
            // index must be a valid position in groupingList, or get throws.
            return groupingList.get(index);
        }
    }

    /**
     * Stores without refreshing. A call with an int argument, such as setIndex(3), resolves to
     * this overload rather than setIndex(Integer), so the check icon moves only on the next
     * refresh; setIndex(null) and Integer arguments go to the refreshing overload.
     */
    public void setIndex(int integer) {
        this.index =integer;
    }
}
