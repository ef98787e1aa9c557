/*
 * Shows a mixed contact list for a swipe-menu ListView, where each BAContact's item type picks
 * both the layout inflated in getView and the binder called from bindView. Every
 * notifyDataSetChanged, including the one at the end of setContactList, first re-sorts contactList
 * through BAContactSorts, so positions refer to the sorted order. setContactList also starts a
 * background request for the status of every entry of type 13, which bindItemUser later reads back
 * from BAIM for its status text. The BISelectModeChecker decides whether user rows show a
 * selection marker and which one.
 */
package com.norveno.im.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAContact;
import com.norveno.im.interfaces.BISelectModeChecker;
import com.norveno.im.ui.viewholder.BAContactHolder;
import com.norveno.im.util.BAContactSorts;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAR;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.ArrayList;
import java.util.List;

public class BAContactsAdapter extends BaseSwipListAdapter {

    /**
     * Null until setContactList is called; getCount reports 0 in that case.
     */
    private List<BAContact> contactList;
    /**
     * Supplies select mode, exclusion and selection state, read only by bindItemUser.
     */
    private BISelectModeChecker checker;
    private Context context;


    public BAContactsAdapter(Context context, @NonNull BISelectModeChecker checker) {
        this.context = context;
        this.checker = checker;

    }

    /**
     * 传入要展示的联系人列表
     *
     * @param contactList 联系人列表
     */
    public void setContactList(List<BAContact> contactList) {
        this.contactList = contactList;
        // The task runs after notifyDataSetChanged below has already sorted and replaced the
        // field. It copies that list into a local one and collects the IDs of type 13 entries from
        // the copy. The fetch runs off the main thread, and nothing here waits for its result.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                List<String> IDs = new ArrayList<>();
                List<BAContact> contactsTmp = new ArrayList<>();
                contactsTmp.addAll(BAContactsAdapter.this.contactList);
                for (BAContact contact : contactsTmp) {
                    if (contact.getItemType()== 13) {
                        IDs.add(contact.getID());
                    }
                }
                BAIM.getInstance().fetchUserStatus(IDs);
                return null;
            }
        }.execute();
        // Refreshes at once, which also sorts the list, without waiting for the status fetch.
        notifyDataSetChanged();
    }

    public List<BAContact> getContactList() {
        return contactList;
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        return super.getSwipEnableByPosition(position);
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns the contact's item type directly, so every item type must lie
        // between 0 and 14 for ListView's view recycling.
        return 15;
    }

    @Override
    public int getCount() {
        if (contactList == null) return 0;
        else return contactList.size();
    }

    @Override
    public BAContact getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return contactList.get(position).getItemType();
    }

    /**
     * Sorting here means any caller that refreshes the adapter also reorders it. The list returned
     * by BAContactSorts replaces the field before the base class redraws, so getItem and
     * getItemViewType read the sorted order.
     */
    @Override
    public void notifyDataSetChanged() {
        //排序所有联系人
        contactList = BAContactSorts.sortContacts(contactList);
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        BAContactHolder holder;
        // Because the adapter reports its view types, a recycled convertView was built for the
        // same type, so its tag is the holder made for that layout.
        if (convertView == null) {
            //根据type inflate不同的布局 之后设置Holder
            switch (type) {
                case 0: {
                    //Space
                    convertView = LayoutInflater.from(context).inflate(R.layout.im_item_space, parent, false);
                    holder = BAContactHolder.initHolder(convertView);
                }
                break;
                case 1: {
                    //Title
                    convertView = LayoutInflater.from(context).inflate(R.layout.im_item_title, parent, false);
                    holder = BAContactHolder.initHolder(convertView);
                }
                break;
                case 14: {
                    //列表为空
                    convertView = LayoutInflater.from(context).inflate(R.layout.im_item_list_empty, parent, false);
                    holder = BAContactHolder.initHolder(convertView);
                }
                break;
                // Type 4 and any type not listed fall to default as well, so all of these share
                // the contact row layout.
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                default: {
                    convertView = LayoutInflater.from(context).inflate(R.layout.im_item_contact, parent, false);
                    // When bit 0x200 of the client flag is clear, contact rows get the ripple
                    // background on API 21 and later (SDK_INT > 20) and a fully transparent colour
                    // (alpha 0 in 0x00FFFFFF) below that. When the bit is set, the inflated
                    // background stays.
                    if ((BALoginInfos.getInstance().getClientFlag() & 0x200) == 0) {
                        if (Build.VERSION.SDK_INT > 20) {
                            convertView.setBackgroundResource(R.drawable.im_ripple_effect_click_white);
                        } else {
                            convertView.setBackgroundColor(0x00FFFFFF);
                        }
                    }
                    holder = BAContactHolder.initHolder(convertView);
                }
                break;
            }
            convertView.setTag(holder);
        } else {
            holder = (BAContactHolder) convertView.getTag();
        }
        //绑定Holder需要显示的内容
        try {
            bindView(holder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * 根据ViewHolder和当前项的index来显示Item
     *
     * @param holder BAContactHolder
     * @param index  Item Index
     */
    private void bindView(BAContactHolder holder, int index) throws Exception {
        BAContact item = getItem(index);
        int type = getItemViewType(index);
        // Each binder sets the visibility of the fields it uses, because a recycled row keeps the
        // state of the last item of the same type.
        switch (type) {
            case 1: { //Title
                bindItemTitle(holder, item);
            }
            break;
            case 2: { //Company
                bindItemCompany(holder, item);
            }
            break;
            case 3: { //SelfDept
                bindItemSelfDept(holder, item);
            }
            break;
            case 5: { //Group
                bindItemGroupingGroup(holder, item);
            }
            break;
            case 6: { //Discuss
                bindItemGroupingDiscuss(holder, item);
            }
            break;
            case 7: { //FriendGrouping
                bindItemGroupingFriend(holder, item);
            }
            break;
            // No break: type 8 falls through to the type 9 binder, which tells the two apart
            // itself.
            case 8: { //OrgGrouping
            }
            case 9: { //PersonGrouping
                bindItemOrgOrFriendGrouping(holder, item);
            }
            break;
            // No break: type 10 falls through to the binder shared with type 11.
            case 10: { //ProGroup
            }
            case 11: { //FixGroup
                bindItemProGroupOrFixGroup(holder, item);
            }
            break;
            case 12: { //Discuss
                bindItemDiscuss(holder, item);
            }
            break;
            case 13: { //User
                bindItemUser(holder, item);
            }
            break;
            case 14: { //List Empty
                bindItemListEmpty(holder);
            }
            break;
            // Type 0 and other unlisted types bind nothing and keep the inflated layout as it is.
            default:
        }

    }

    /**
     * 联系人条目 ItemTitle
     *
     * @param holder ViewHolder
     * @param item   Bind Item
     */
    private void bindItemTitle(BAContactHolder holder, BAContact item) {
        holder.itemName.setText(item.getName());
    }

    /**
     * 联系人条目 ItemCompany
     *
     * @param holder ViewHolder
     * @param item   Bind Item
     */
    private void bindItemCompany(BAContactHolder holder, BAContact item) {
        holder.itemName.setText(item.getName());   //设置名称
        holder.itemNameInfo.setVisibility(View.GONE);    //隐藏名称Info
        holder.itemSubName.setVisibility(View.GONE);     //隐藏副名称
        holder.itemImage.setImageResource(R.drawable.im_contact_item_company);   //设置图标
        holder.itemInfo.setText(item.getItemInfo());  //设置text
        holder.itemInfo.setVisibility(View.VISIBLE);  //显示Info
        holder.itemFun.setImageResource(R.drawable.im_arrow_right);
        holder.itemFun.setVisibility(View.VISIBLE);   //显示Fun
        holder.itemDivider.setVisibility(View.VISIBLE);  //显示分割线
    }

    /**
     * 联系人条目 ItemSelfDept
     *
     * @param holder ViewHolder
     * @param item   Bind Item
     */
    private void bindItemSelfDept(BAContactHolder holder, BAContact item) {
        holder.itemName.setText(item.getName());
        holder.itemNameInfo.setVisibility(View.GONE);
        holder.itemSubName.setVisibility(View.GONE);
        holder.itemImage.setVisibility(View.INVISIBLE);   //无图，隐藏图标但保留位置
        holder.itemInfo.setText(item.getItemInfo());
        holder.itemInfo.setVisibility(View.VISIBLE);
        holder.itemFun.setImageResource(R.drawable.im_arrow_right);
        holder.itemFun.setVisibility(View.VISIBLE);
        holder.itemDivider.setVisibility(View.GONE);   //隐藏分割线
    }

    /**
     * 联系人条目 ItemGroupingGroup
     *
     * @param holder ViewHolder
     * @param item   Bind Item
     */
    private void bindItemGroupingGroup(BAContactHolder holder, BAContact item) {
        holder.itemName.setText(item.getName());
        holder.itemNameInfo.setVisibility(View.GONE);
        holder.itemSubName.setVisibility(View.GONE);
        holder.itemImage.setImageResource(R.drawable.im_contact_item_group);
        holder.itemInfo.setText(item.getItemInfo());
        holder.itemInfo.setVisibility(View.VISIBLE);      //显示Info
        holder.itemFun.setImageResource(R.drawable.im_arrow_right);
        holder.itemFun.setVisibility(View.VISIBLE);
        holder.itemDivider.setVisibility(View.VISIBLE);
    }

    /**
     * 联系人条目 ItemGroupingDiscuss
     *
     * @param holder ViewHolder
     * @param item   Bind Item
     */
    private void bindItemGroupingDiscuss(BAContactHolder holder, BAContact item) {
        holder.itemName.setText(item.getName());
        holder.itemNameInfo.setVisibility(View.GONE);
        holder.itemSubName.setVisibility(View.GONE);
        holder.itemImage.setImageResource(R.drawable.im_contact_item_discuss);
        holder.itemInfo.setText(item.getItemInfo());
        holder.itemInfo.setVisibility(View.VISIBLE);
        holder.itemFun.setImageResource(R.drawable.im_arrow_right);
        holder.itemFun.setVisibility(View.VISIBLE);
        holder.itemDivider.setVisibility(View.GONE);
    }

    /**
     * 联系人条目 GroupingFriend
     *
     * @param holder ViewHolder
     * @param item   Bind Item
     */
    private void bindItemGroupingFriend(BAContactHolder holder, BAContact item) {
        holder.itemName.setText(item.getName());
        holder.itemNameInfo.setVisibility(View.GONE);
        holder.itemSubName.setVisibility(View.GONE);
        holder.itemImage.setImageResource(R.drawable.im_contact_item_friend);
        holder.itemInfo.setText(item.getItemInfo());
        holder.itemInfo.setVisibility(View.VISIBLE);
        holder.itemFun.setImageResource(R.drawable.im_arrow_right);
        holder.itemFun.setVisibility(View.VISIBLE);
        holder.itemDivider.setVisibility(View.GONE);
    }

    /**
     * 联系人条目 OrgOrFriendGrouping
     *
     * @param holder ViewHolder
     * @param item   Bind Item
     */
    private void bindItemOrgOrFriendGrouping(BAContactHolder holder, final BAContact item) {
        holder.itemName.setText(item.getName());
        holder.itemNameInfo.setVisibility(View.GONE);
        holder.itemSubName.setVisibility(View.GONE);
        // Type 9 gets the friend icon; anything else reaching here, which is type 8, gets the
        // company icon.
        if (item.getItemType() == 9) {
            holder.itemImage.setImageResource(R.drawable.im_contact_item_friend);
        } else {
            holder.itemImage.setImageResource(R.drawable.im_contact_item_company);
        }
        holder.itemInfo.setVisibility(View.VISIBLE);
        holder.itemFun.setImageResource(R.drawable.im_arrow_right);
        holder.itemFun.setVisibility(View.VISIBLE);
        holder.itemDivider.setVisibility(View.VISIBLE);

        // Tags the info view with the item so the background count below is written only if this
        // recycled row still shows the same item when the count finishes.
        holder.itemInfo.setTag(item);
        // Counts off the main thread. For type 9 it counts the friend IDs in the grouping;
        // otherwise it takes the user count of the organisation with this ID.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {

                if (item.getItemType() == 9) {
                    List<String> userIDs = BADataHelper.getFriendIdsByGroupingID(context, item.getID());
                    return userIDs.size();
                } else {
                    return BADataHelper.getUserCountByOrgID(item.getID());
                }
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);

                // Reference comparison: if the row was rebound to another item in the meantime,
                // the stale count is dropped.
                if (holder.itemInfo.getTag() == item) {
                    holder.itemInfo.setText(String.valueOf(integer));
                }
            }
        }.execute();

        // Set after execute, but still before onPostExecute can run, since that runs on the main
        // thread which is busy in this call. So the placeholder is always shown first and then
        // replaced by the count.
        holder.itemInfo.setText("计算中...");
    }

    /**
     * 联系人条目 ProGroup FixGroup
     *
     * @param holder ViewHolder
     * @param item   Bind Item
     */
    private void bindItemProGroupOrFixGroup(BAContactHolder holder, BAContact item) {
        holder.itemName.setText(item.getName());
        //显示临时群标记
        BAGroup group =BADataHelper.getGroupByID(context,item.getID());
        // The tag is shown only for group type 1 and hidden otherwise, also when no group is found.
        holder.itemNameTag.setVisibility(View.GONE);
        if(group != null) {
            if (group.getType() == 1) {
                holder.itemNameTag.setBackgroundResource(R.drawable.im_recent_name_tag);
                holder.itemNameTag.setVisibility(View.VISIBLE);
            } else
                holder.itemNameTag.setVisibility(View.GONE);
        }
        holder.itemNameInfo.setVisibility(View.GONE);
        //设置SubName
        holder.itemSubName.setText(item.getItemSubName());
        holder.itemSubName.setVisibility(View.VISIBLE);
        // The contact itself is handed to the photo loader here, whereas bindItemUser passes the
        // BAUser it looks up.
        BAImageUtil.getInstance().setMemberItemPhoto(context, item, holder.itemImage);
        // Info and arrow are hidden, so these rows show only name, tag, subname, photo and
        // divider.
        holder.itemInfo.setVisibility(View.GONE);
        holder.itemFun.setVisibility(View.GONE);
        holder.itemDivider.setVisibility(View.VISIBLE);
    }

    /**
     * 联系人条目 ItemDiscuss
     *
     * @param holder ViewHolder
     * @param item   Bind Item
     */
    private void bindItemDiscuss(BAContactHolder holder, BAContact item) {
        holder.itemName.setText(item.getName());
        //显示临时群标记
        BAGroup group = BADataHelper.getGroupByID(context,item.getID());
        // Reset first so a recycled row that showed the tag hides it unless this group exists and
        // is of type 1.
        holder.itemNameTag.setVisibility(View.GONE);
        if(group!=null){
            if(group.getType() == 1){
                holder.itemNameTag.setBackgroundResource(R.drawable.im_recent_name_tag);
                holder.itemNameTag.setVisibility(View.VISIBLE);
            }
        }
        //设置NameInfo
        holder.itemNameInfo.setText(item.getItemNameInfo());
        holder.itemNameInfo.setVisibility(View.VISIBLE);
        holder.itemSubName.setVisibility(View.GONE);
        //设置图标
        holder.itemImage.setImageResource(R.drawable.im_recent_discuss_icon);
        holder.itemInfo.setVisibility(View.GONE);
        holder.itemFun.setVisibility(View.GONE);
        holder.itemDivider.setVisibility(View.VISIBLE);
    }

    /**
     * 联系人条目 ItemUser
     *
     * @param holder ViewHolder
     * @param item   Bind Item
     */
    private void bindItemUser(BAContactHolder holder, BAContact item) {
        //联系人BAUser，以获取头像和Status
        BAUser TItem = BABusinessApi.getBAUserBySequenceId(item.getID());
        //设置名称
        holder.itemName.setText(item.getName());
        //设置状态
        String status = "[" + (TItem!= null ? context.getString(BAR.getStringRes(context,"im_user_status_" + BAIM.getInstance().getUserStatus(TItem.getID()))) : context.getString(R.string.im_user_status_0)) + "]";
        // The bracketed status comes from the string resource named im_user_status_ followed by
        // the status BAIM holds for the user's ID, or from im_user_status_0 when no BAUser is
        // found. A status of 2, for example, uses im_user_status_2. A non-empty subname is
        // appended after the bracket, giving for example "[...]Sales"; otherwise the bracketed
        // status stands alone.
        String subName;
        if(!TextUtils.isEmpty(item.getItemSubName()))
            subName = status + item.getItemSubName();
        else
            subName = status;
        holder.itemSubName.setText(subName);
        holder.itemSubName.setVisibility(View.VISIBLE);
        //设置图标
        BAImageUtil.getInstance().setMemberItemPhoto(context, TItem, holder.itemImage);
        //设置Info
        holder.itemInfo.setVisibility(View.GONE);
        //设置Fun
        if (checker.getSelectMode() == 2 && !checker.isInExcludedList(item.getID())) {
            // The marker shows only in select mode 2 for IDs not in the excluded list, using the
            // selected or unselected image according to checker.isSelected; in every other case it
            // is hidden.
            holder.itemFun.setVisibility(View.VISIBLE);
            if (checker.isSelected(item.getID()))
                holder.itemFun.setImageResource(R.drawable.im_item_point_selected);
            else
                holder.itemFun.setImageResource(R.drawable.im_item_point_unselected);
        } else {
            holder.itemFun.setVisibility(View.GONE);
        }
        holder.itemDivider.setVisibility(View.VISIBLE);

    }

    /**
     * 联系人条目 ItemListEmpty
     *
     * @param holder ViewHolder
     */
    private void bindItemListEmpty(BAContactHolder holder) {
        // Only name and image are set, since the empty-list layout is inflated solely for type 14
        // and holds no other per-item state.
        holder.itemName.setText(R.string.im_contact_item_no_friends);
        holder.itemImage.setImageResource(R.drawable.im_tip_friend_empty);
    }

}
