/*
 * Lists group members with a display name, a photo, an optional selection marker and an owner or
 * manager label. The nickname map is used for the name, falling back to the user's own name. Data
 * arrives through setters that don't notify, so the caller must call notifyDataSetChanged itself.
 * Selection mode, exclusions and selected state all come from the BISelectModeChecker given to the
 * constructor. addAtEveryone appends a pseudo-member with ID "-1" whose label comes from the
 * nickname map.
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
import com.norveno.im.interfaces.BISelectModeChecker;
import com.norveno.im.ui.viewholder.BAContactHolder;
import com.norveno.im.util.BAImageUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAUser;

import java.util.List;
import java.util.Map;

/**
 * 包含“选中”功能的群成员适配器
 */
public class BAGroupMemberAdapter extends BaseAdapter{

    private Context context;
    private List<BAUser> userList;
    /**
     * IDs of the group's managers; null is treated as no managers.
     */
    private List<String> mgrList;

    private BISelectModeChecker checker;
    private BAGroup group;

    public void setUserList(List<BAUser> userList) {
        this.userList = userList;
    }

    public void setGroup(BAGroup group) {
        this.group = group;
    }

    public void setMgrList(List<String> mgrList) {
        this.mgrList = mgrList;
    }

    public BAGroupMemberAdapter(Context context, BISelectModeChecker checker) {
        this.context = context;
        this.checker = checker;
    }

    public void setUserNickMap(Map<String, String> userNickMap) {
        this.userNickMap = userNickMap;
    }

    /**
     * Keyed by user ID. It must be set before any row binds, because bindView reads it without a
     * null check. A NullPointerException there is swallowed by getView, and the recycled row keeps
     * its old contents.
     */
    private Map<String,String> userNickMap;

    @Override
    public int getCount() {
        if(userList == null)
            return 0;
        return userList.size();
    }

    @Override
    public BAUser getItem(int position) {
        // No bounds or null check here, unlike getCount; only positions below getCount are valid.
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BAContactHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_item_contact, parent, false);
            // SDK_INT > 20 means API 21 and up, where ripple drawables exist. Older devices get a
            // plain white row.
            if(Build.VERSION.SDK_INT > 20)
                convertView.setBackgroundResource(R.drawable.im_ripple_effect_click_white);
            else
                convertView.setBackgroundColor(0xFFFFFFFF);
            viewHolder = BAContactHolder.initHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BAContactHolder) convertView.getTag();
        }

        // Any exception from binding is printed and dropped, so one bad member leaves that row
        // stale instead of crashing the list.
        try {
            bindView(viewHolder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private void bindView(BAContactHolder viewHolder, int position) throws Exception {

        BAUser baUser = getItem(position);

        String memberNick = userNickMap.get(baUser.getID());
        // An empty or missing nickname falls back to the user's own name, e.g. no entry for "42"
        // shows baUser.getName().
        String name = TextUtils.isEmpty(memberNick) ? baUser.getName() : memberNick;
        viewHolder.itemName.setText(name);
        viewHolder.itemNameInfo.setVisibility(View.GONE);
        viewHolder.itemSubName.setVisibility(View.GONE);

        BAImageUtil.getInstance().setMemberItemPhoto(context,baUser,viewHolder.itemImage);
        viewHolder.itemInfo.setVisibility(View.GONE);

        int selectMode = checker.getSelectMode();

        // The marker only shows in select mode 2 for users not on the excluded list. Its image
        // reflects the checker's selected state.
        if (selectMode == 2 && !checker.isInExcludedList(baUser.getID())) {
            viewHolder.itemFun.setVisibility(View.VISIBLE);
            if(checker.isSelected(baUser.getID())){
                viewHolder.itemFun.setImageResource(R.drawable.im_item_point_selected);
            }else{
                viewHolder.itemFun.setImageResource(R.drawable.im_item_point_unselected);
            }
        } else {
            viewHolder.itemFun.setVisibility(View.GONE);
        }
        viewHolder.itemDivider.setVisibility(View.VISIBLE);

        // Cleared on every bind so a recycled row doesn't keep the previous member's owner or
        // manager label.
        viewHolder.itemInfo.setText("");

        // Labels only apply when a group is set and its type isn't 2. The owner row always hides
        // the marker. Because the owner is caught first, a manager row here is never the owner.
        // Its marker is therefore shown only when the logged-in user is the owner, and then it is
        // shown whatever the select mode is.
        if( group != null && group.getType() != 2 ) {

            viewHolder.itemInfo.setVisibility(View.VISIBLE);

            if (baUser.getID().equals(group.getOwnerID())) {

                viewHolder.itemInfo.setText(R.string.im_text_group_owner);
                viewHolder.itemFun.setVisibility(View.GONE);
            } else if(mgrList != null && mgrList.contains(baUser.getID())) {

                viewHolder.itemInfo.setText(R.string.im_text_group_manager);
                if(baUser.getID().equals(BAIM.getInstance().getLoginInfo().getUserID())){
                    viewHolder.itemFun.setVisibility(View.GONE);
                }
                if(!BAIM.getInstance().getLoginInfo().getUserID().equals(group.getOwnerID())){
                    viewHolder.itemFun.setVisibility(View.GONE);
                }else{
                    viewHolder.itemFun.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Requires userList to be mutable and userNickMap to be non-null. Each call appends another
     * "-1" row, and nothing is redrawn until notifyDataSetChanged is called.
     */
    public void addAtEveryone(){
        BAUser baUser = new BAUser();
        baUser.setID("-1");
        userList.add(baUser);
        userNickMap.put("-1","全体成员");
    }
}
