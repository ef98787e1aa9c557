/*
 * Drives a RecyclerView of search results whose row kind is set by the search type passed to
 * changeData. Types 101 to 106 give every row the same view type, and type 108 takes each row's
 * own type from BASearchInfo.getType(). onCreateViewHolder picks a recent or contact layout from
 * the search type and view type, and onBindViewHolder sends each row to a bind method that looks
 * up users, groups and last messages through the data helpers. One click listener, the adapter
 * itself, serves every row and turns a clicked view back into a position through the attached
 * RecyclerView.
 */
package com.norveno.im.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BASearchInfo;
import com.norveno.im.interfaces.BISelectModeChecker;
import com.norveno.im.ui.presenter.BARecentPresenter;
import com.norveno.im.ui.viewholder.BASearchViewHolder;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAR;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.ArrayList;
import java.util.List;

public class BASearchAdapter extends RecyclerView.Adapter<BASearchViewHolder> implements View.OnClickListener {
    /**
     * The list given to the constructor is kept as is, not copied, so changeData clears and
     * refills the caller's own list object.
     */
    private List<BASearchInfo> mData;
    /**
     * A null listener is allowed; onClick then reports nothing.
     */
    public void setOnSearchItemListener(final OnSearchItemClickListener listener) {
        this.mSearchItemListener = listener;
    }

    /**
     * Receives the adapter position of the clicked row; pair it with getItem to reach the clicked
     * BASearchInfo.
     */
    public interface OnSearchItemClickListener {
        void onSearchItemClick(int position);
    }


    private BISelectModeChecker checker;
    private Context              mContext;
    /**
     * Stays 0 until changeData is called, and 0 maps to view type -1, which onBindViewHolder does
     * not bind.
     */
    private int                  mSearchType;
    private LayoutInflater       mInflater;
    private RecyclerView         mRecyclerView;
    /**
     * Only the value 2 matters here: it turns on the selection marker in bindItemUser.
     */
    private int                  mode;

    private OnSearchItemClickListener mSearchItemListener;

    /**
     * A null list becomes an empty ArrayList, so mData is non-null from here on. The checker is
     * used by bindItemUser when mode is 2.
     */
    public BASearchAdapter(final Context context, final List<BASearchInfo> arrays, @NonNull final BISelectModeChecker checker, final int mode) {
        if (arrays == null) {
            mData = new ArrayList<BASearchInfo>();
        } else {
            mData = arrays;
        }
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checker = checker;
        this.mode = mode;
    }

    /**
     * The parameter shadows the field. Its contents are copied into the existing list, and a null
     * argument just empties it. The search type is set before notifyDataSetChanged so the rebind
     * already sees the new type.
     */
    public void changeData(List<BASearchInfo> mData, int searchType) {
        this.mSearchType = searchType;
        this.mData.clear();
        if (mData != null) {
            this.mData.addAll(mData);
        }
        notifyDataSetChanged();
    }

    public BASearchInfo getItem(final int position) {
        return mData.get(position);
    }

    /**
     * For 101 to 106 every row shares one view type equal to the search type. For 108 the per-item
     * type is returned, which onBindViewHolder reads as 0 user, 1 normal message, 2 group message,
     * 3 tag; these never clash with the 101+ values. Any other search type yields -1.
     */
    @Override
    public int getItemViewType(final int position) {
        switch (mSearchType) {
            case 101:
                return 101;
            case 102:
                return 102;

            case 103:
                return 103;

            case 104:
                return 104;

            case 105:
                return 105;

            case 106:
                return 106;

            case 108:
                return mData.get(position).getType();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        if (mData != null)
            return mData.size();
        else return 0;
    }

    /**
     * Layout choice: 101 and 105 use the recent layout; 108 uses the contact layout for view type
     * 0 and the recent layout otherwise; all other types use the contact layout. For example,
     * search type 103 inflates im_item_contact.
     */
    @Override
    public BASearchViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view;
        if (101 == mSearchType || 105 == mSearchType) {
            view = mInflater.inflate(R.layout.im_item_recent, parent, false);
        } else {
            if (mSearchType == 108) {// view type 0 is a user, other types use the recent layout
                if (viewType == 0) {
                    view = mInflater.inflate(R.layout.im_item_contact, parent, false);
                } else {
                    view = mInflater.inflate(R.layout.im_item_recent, parent, false);
                }
            } else {
                view = mInflater.inflate(R.layout.im_item_contact, parent, false);
            }
        }
        // The position is looked up when the click happens rather than stored at bind time, so it
        // stays correct after rows move.
        view.setOnClickListener(this);
        return new BASearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BASearchViewHolder holder, final int position) {
        // Example: with search type 108 and an item whose getType() is 2, this yields 2 and the
        // row goes to bindGMsg; with search type 102 every row goes to bindItemUser.
        int type = getItemViewType(position);
        switch (type) {
            case 0://  user
                bindItemUser(holder, position);
                break;
            case 1://  normalMsg
                bindNormalMsg(holder, position);
                break;
            case 2://  groupMsg
                bindGMsg(holder, position);
                break;
            case 3://  tag
                bindTag(holder, position);
                break;

            case 105:
                bindItemMsg(holder, position);
                break;

            case 102:
                bindItemUser(holder, position);
                break;

            case 106:
                bindItemUser(holder, position);
                break;

            case 107:
                bindItemUser(holder, position);
                break;

            case 103:
                bindItemGroupingGroup(holder, position);
                break;

            case 104:
                bindItemGroupingDiscuss(holder, position);
                break;

            case 101:
                bindItemRecent(holder, position);
                break;

        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Held only while attached, so onClick can map a view to its adapter position.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    @Override
    public void onClick(final View v) {
        // Clicks are ignored while the adapter is detached, and while the position is
        // RecyclerView.NO_POSITION (-1) during layout changes.
        if (mRecyclerView != null) {
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (mSearchItemListener != null && position != RecyclerView.NO_POSITION) {
                mSearchItemListener.onSearchItemClick(position);
            }
        }
    }

    /**
     * 绑定tag
     */
    private void bindTag(final BASearchViewHolder holder, final int position) {
        // A tag row hides the name and both photos and shows the tag text in the sub-name field.
        holder.recentName.setVisibility(View.GONE);
        holder.recentPhotoTop.setVisibility(View.GONE);
        holder.recentPhoto.setVisibility(View.GONE);
        holder.recentSubName.setVisibility(View.VISIBLE);
        holder.recentSubName.setText(getItem(position).getItemName());
    }

    /**
     * 绑定群消息
     */
    private void bindGMsg(final BASearchViewHolder holder, final int position) {
        holder.recentPhotoTop.setVisibility(View.GONE);
        // The item id is read as a group id. The photo call is made even when the group is not
        // found, but the name text is then left unset.
        BAGroup group = BADataHelper.getGroupByID(mContext, getItem(position).getId());
        BAImageUtil.getInstance().setMemberItemPhoto(mContext, group, holder.recentPhoto);
        if (group != null) {
            holder.recentName.setText(group.getName());
        }
        holder.recentSubName.setVisibility(View.VISIBLE);
        // The match count goes before a fixed suffix, so an amount of 3 shows as "3条消息".
        holder.recentSubName.setText(getItem(position).getAmount() + "条消息");
    }

    /**
     * 普通消息绑定item
     */
    private void bindNormalMsg(final BASearchViewHolder holder, final int position) {
        holder.recentPhotoTop.setVisibility(View.GONE);
        // Here the item id is read as a user sequence id, not a group id.
        BAUser user = BABusinessApi.getBAUserBySequenceId(getItem(position).getId());
        BAImageUtil.getInstance().setMemberItemPhoto(mContext, user, holder.recentPhoto);
        if (user != null) {
            holder.recentName.setText(user.getName());
        }
        holder.recentSubName.setVisibility(View.VISIBLE);
        holder.recentSubName.setText(getItem(position).getAmount() + "条消息");

    }

    /**
     * 绑定人员
     */
    private void bindItemUser(final BASearchViewHolder holder, final int position) {
        BAUser user = BABusinessApi.getBAUserBySequenceId(getItem(position).getId());
        BAImageUtil.getInstance().setMemberItemPhoto(mContext, user, holder.itemImage);
        holder.itemName.setText(getItem(position).getItemName());
        String status = "";
        if (user != null) {
            // The string resource name is built from the status returned by BAIM and resolved
            // through BAR.getStringRes. A status of 1 selects im_user_status_1, shown as "[text]".
            // An unknown user falls back to im_user_status_0.
            status = "[" + mContext.getString(BAR.getStringRes(mContext, "im_user_status_" + BAIM.getInstance().getUserStatus(user.getID()))) +
                     "]";
        } else {
            status = "[" + mContext.getString(R.string.im_user_status_0) + "]";
        }
        holder.itemSubName.setVisibility(View.VISIBLE);
        holder.itemSubName.setText(status);
        // mode 2: selection mode
        if (mode == 2 && !checker.isInExcludedList(getItem(position).getId())) {
            holder.itemFun.setVisibility(View.VISIBLE);
            if (checker.isSelected(getItem(position).getId())) {
                holder.itemFun.setImageResource(R.drawable.im_item_point_selected);
            } else {
                holder.itemFun.setImageResource(R.drawable.im_item_point_unselected);
            }
        } else {
            holder.itemFun.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定分组——群组
     */
    private void bindItemGroupingGroup(final BASearchViewHolder holder, final int position) {
        BAGroup group = BADataHelper.getGroupByID(mContext, getItem(position).getId());
        BAImageUtil.getInstance().setMemberItemPhoto(mContext, group, holder.itemImage);
        holder.itemName.setText(getItem(position).getItemName());
    }

    private void bindItemGroupingFriend(final BASearchViewHolder holder, final int position) {
    }

    /**
     * 绑定分组——讨论组
     */
    private void bindItemGroupingDiscuss(final BASearchViewHolder holder, final int position) {
        // Discussion groups get a fixed icon, and their member count is shown in brackets, for
        // example "(5)".
        holder.itemImage.setImageResource(R.drawable.im_contact_item_discuss);
        holder.itemName.setText(getItem(position).getItemName());
        holder.itemNameInfo.setVisibility(View.VISIBLE);
        holder.itemNameInfo.setText("(" + getItem(position).getAmount() + ")");
    }

    /**
     * 绑定消息
     */
    private void bindItemMsg(final BASearchViewHolder holder, final int position) {
        BASearchInfo info = getItem(position);
        // getTrailer() holds the sender's sequence id, and getId() is the message key used for the
        // mass-message status below.
        BAUser fromUser = BABusinessApi.getBAUserBySequenceId(info.getTrailer());

        if (fromUser != null) {
            holder.recentName.setText(fromUser.getName());
            BAImageUtil.getInstance().setMemberItemPhoto(mContext, fromUser, holder.recentPhoto);

        }
        // Status 4 shows the marker drawn as a left compound drawable with no background. Any
        // other status makes it INVISIBLE, which keeps its space in the row.
        if (BARecentPresenter.getMassMsgStatus(mContext, info.getId()) == 4) {
            holder.recentPoint.setVisibility(View.VISIBLE);
            holder.recentPoint.setBackground(null);

            // setCompoundDrawables does not set drawable bounds itself, so the drawable must come
            // with bounds already set, as getBoundedDrawable supplies.
            Drawable drawable = BAUtil.getBoundedDrawable(mContext, R.drawable.im_mass_msg_point);
            holder.recentPoint.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.recentPoint.setVisibility(View.INVISIBLE);
        }

        holder.recentSubName.setVisibility(View.VISIBLE);
        holder.recentSubName.setText(info.getItemContent());
        holder.recentTime.setText(BADateUtil.showLongTimeToString(info.getTime()));
        // Message rows hide the top photo and the divider line.
        holder.recentPhotoTop.setVisibility(View.GONE);
        holder.recentLine.setVisibility(View.GONE);
    }

    /**
     * 绑定最近联系人
     */
    private void bindItemRecent(final BASearchViewHolder holder, final int position) {
        holder.recentPhotoTop.setVisibility(View.GONE);
        // Item type 1 is a one-to-one chat, 2 a group, 3 a discussion group, 4 the notice entry
        // and 5 the multi-send entry. Any other type leaves the holder as it was.
        switch (getItem(position).getType()) {
            case 1:
                BAUser user = BABusinessApi.getBAUserBySequenceId(getItem(position).getId());
                if (user != null) {
                    holder.recentName.setText(user.getName());
                    BAImageUtil.getInstance().setMemberItemPhoto(mContext, user, holder.recentPhoto);
                    // Asks BAIM to fetch this user's status; the result is not used in this
                    // method.
                    BAIM.getInstance().fetchUserStatus(user.getID());
                }
                String uid = BALoginInfos.getInstance().getUserID();
                // The last one-to-one message is looked up by the logged-in user's id and the peer
                // id. Without one, the sub-name and time are not set.
                BANormalMsg normalMsg = BARecentPresenter.getLastNormalMsg(mContext, uid, getItem(position).getId());
                if (normalMsg != null) {
                    holder.recentSubName.setVisibility(View.VISIBLE);
                    holder.recentSubName.setText(normalMsg.getSubject());
                    holder.recentTime.setText(BADateUtil.showLongTimeToString(normalMsg.getDate(true)));
                }
                break;


            case 2:
                BAGroup group = BADataHelper.getGroupByID(mContext, getItem(position).getId());
                if (group != null) {
                    holder.recentName.setText(group.getName());
                }
                BAImageUtil.getInstance().setMemberItemPhoto(mContext, group, holder.recentPhoto);
                // Both groups and discussion groups take their last message from getLastGroupMsg
                // by group id.
                BAGroupMsg gMsg = BARecentPresenter.getLastGroupMsg(mContext, getItem(position).getId());
                if (gMsg != null) {
                    holder.recentSubName.setVisibility(View.VISIBLE);
                    holder.recentSubName.setText(gMsg.getSubject());
                    holder.recentTime.setText(BADateUtil.showLongTimeToString(gMsg.getDate(true)));
                }
                break;


            case 3:
                BAGroup discuss = BADataHelper.getGroupByID(mContext, getItem(position).getId());
                if (discuss != null) {
                    holder.recentName.setText(discuss.getName());
                }
                holder.recentPhoto.setImageResource(R.drawable.im_recent_discuss_icon);
                BAGroupMsg dMsg = BARecentPresenter.getLastGroupMsg(mContext, getItem(position).getId());
                if (dMsg != null) {
                    holder.recentSubName.setVisibility(View.VISIBLE);
                    holder.recentSubName.setText(dMsg.getSubject());
                    holder.recentTime.setText(BADateUtil.showLongTimeToString(dMsg.getDate(true)));
                }
                break;

            case 4:
                holder.recentName.setText(R.string.im_recent_item_notice);
                holder.recentPhoto.setImageResource(R.drawable.im_recent_notice_icon);
                // Notice and multi-send rows take their time from the search item itself, not from
                // a message.
                holder.recentTime.setText(BADateUtil.showLongTimeToString(getItem(position).getTime()));
                BAMessage nMsg = BADataHelper.getLastNoticeMsg(mContext);
                if (nMsg != null) {
                    holder.recentSubName.setText(nMsg.getSubject());
                    holder.recentSubName.setVisibility(View.VISIBLE);
                }
                break;

            case 5:
                holder.recentName.setText(R.string.im_recent_item_multi_sent);
                holder.recentPhoto.setImageResource(R.drawable.im_recent_multi_sent_icon);
                holder.recentTime.setText(BADateUtil.showLongTimeToString(getItem(position).getTime()));
                break;

            default:
                break;
        }
    }
}
