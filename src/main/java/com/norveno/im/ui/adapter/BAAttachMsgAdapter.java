/*
 * Feeds a RecyclerView of attachment entries where each position holds either a String, drawn as a
 * group header, or a BAAttachMsgInfo, drawn as a file row with icon, name plus size, sender and
 * time. One adapter instance is the click and long-click listener for every item view. It maps a
 * tapped view back to its position through the RecyclerView it is attached to, which is only known
 * between onAttachedToRecyclerView and onDetachedFromRecyclerView. Taps on header rows are
 * dropped, and the rest reach an OnAttachItemClickListener by position.
 */
package com.norveno.im.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norveno.im.R;
import com.norveno.im.data.BAAttachMsgInfo;
import com.norveno.im.ui.viewholder.BAAttachMsgHolder;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAFileUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BAAttachMsgAdapter extends RecyclerView.Adapter<BAAttachMsgHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    private static final String DATE_FORMAT = "HH:mm";

    /**
     * Mixed list of String headers and BAAttachMsgInfo rows; any other element type fails the cast
     * in onBindViewHolder. The constructor keeps the caller's list object, so removeItem changes
     * that list too.
     */
    private List<Object> amInfoList;
    private Context mContext;
    /**
     * Set only while attached; onClick and onLongClick do nothing while it is null.
     */
    private RecyclerView mRecyclerView;
    private LayoutInflater mInflater;
    private OnAttachItemClickListener listener;//条目点击监听事件
    private View view;

    public void setAttachItemClickListener(OnAttachItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list becomes an empty ArrayList, so getItem and getItemCount work right after
     * construction.
     */
    public BAAttachMsgAdapter(Context context, List<Object> info) {
        if (null == info) {
            amInfoList = new ArrayList<>();
        } else {
            amInfoList = info;
        }
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * pos must be a valid index; notifyItemRemoved lets the RecyclerView animate just that row
     * instead of rebinding all of them.
     */
    public void removeItem(int pos) {
        amInfoList.remove(pos);
        notifyItemRemoved(pos);
    }
    public Object getItem(int pos){
        return amInfoList.get(pos);
    }
    @Override
    public BAAttachMsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = mInflater.inflate(R.layout.im_item_self_attach, parent, false);
        BAAttachMsgHolder baAttachHolder = new BAAttachMsgHolder(view);
        // The adapter handles clicks for every row, so no per-position listener is created; the
        // position is resolved only when the click happens.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return baAttachHolder;
    }

    @Override
    public void onBindViewHolder(BAAttachMsgHolder holder, int position) {
        Object object = getItem(position);
        // Every visibility is set in both branches because a holder can be recycled from a header
        // row to a file row or back.
        if (object instanceof String) {
            holder.itemName.setText((String)object);
            holder.itemName.setTextColor(mContext.getResources().getColor(R.color.colorFriendBackgroundSelected));
            holder.itemImageTag.setVisibility(View.VISIBLE);
            holder.itemLine.setVisibility(View.GONE);
            holder.itemImage.setVisibility(View.GONE);
            holder.itemFromName.setVisibility(View.GONE);
            holder.itemTime.setVisibility(View.GONE);
            holder.itemUnderLine.setVisibility(View.GONE);
        } else {
            BAAttachMsgInfo amInfo = (BAAttachMsgInfo) object;
            int attachIcon = BAFileUtil.getFileIconByName(mContext, amInfo.getName());
            holder.itemImage.setImageResource(attachIcon);
            holder.itemImageTag.setVisibility(View.GONE);
            holder.itemLine.setVisibility(View.VISIBLE);
            //如果出现分组标签，则为第一行，一般来说是不会出现它自身的标签的，
            //需要给与它自身高度用来设置line的高度，以便使它看起来像父布局一样全屏
            holder.itemView.measure(0, 0);
            holder.itemLine.setMinimumHeight(holder.itemView.getMeasuredHeight());
            String fileSize = BAFileUtil.changFileSizeToString(amInfo.getSize());
            holder.itemName.setText(amInfo.getName()+"("+fileSize+")");
            holder.itemFromName.setText("来自: " + amInfo.getFromName());
            // Only hour and minute are shown, so a time of 14:05:37 displays as 14:05.
            long time = amInfo.getTime(true);
            holder.itemTime.setText(BADateUtil.dateToString(new Date(time), DATE_FORMAT));
            holder.itemName.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
            holder.itemImage.setVisibility(View.VISIBLE);
            holder.itemFromName.setVisibility(View.VISIBLE);
            holder.itemTime.setVisibility(View.VISIBLE);
            holder.itemUnderLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return amInfoList != null ? amInfoList.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    @Override
    public void onClick(View view) {
        if (mRecyclerView == null) return;
        //获取被点击的列表的position
        int pos = mRecyclerView.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION) return;
        if (null != listener) {
            //如果为分组标签，则不进行点击事件处理
            if (!(amInfoList.get(pos) instanceof String)) {
                listener.onAttachItemClick(pos);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (mRecyclerView != null) {
            int pos = mRecyclerView.getChildAdapterPosition(view);
            if (null != listener && pos != RecyclerView.NO_POSITION) {
                //如果为分组标签，则不进行点击事件处理
                if (!(amInfoList.get(pos) instanceof String)) {
                    listener.onAttachItemLongClick(view, pos);
                }
            }
        }
        // Returning false leaves the long press unconsumed, so the framework may still deliver
        // onClick when the finger lifts.
        return false;
    }

    /**
     * 列表条目点击及长按监听接口
     */
    public interface OnAttachItemClickListener {
        void onAttachItemClick(int pos);
        void onAttachItemLongClick(View view, int pos);
    }

    /**
     * Replaces the list wholesale and redraws every row; a null list makes getItemCount report 0.
     */
    public void setAmInfoList(List<Object> info) {
        amInfoList = info;
        notifyDataSetChanged();
    }

}
