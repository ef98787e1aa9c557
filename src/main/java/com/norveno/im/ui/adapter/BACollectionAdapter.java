/*
 * Renders saved collection entries as list rows. getView reuses a tagged BACollectionViewHolder
 * and fills the avatar, sender name and time from the BACollect at that position. It then builds a
 * fresh BACollectionContentLayout around a minimal BAMessage and binds it into the holder's
 * container. setCollects replaces the whole list and does not refresh the rows itself.
 */
package com.norveno.im.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.component.BACollectionContentLayout;
import com.norveno.im.ui.viewholder.BACollectionViewHolder;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAImageUtil;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BACollect;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.ArrayList;
import java.util.List;

public class BACollectionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount is 0 until setCollects supplies data.
     */
    private ArrayList<BACollect> collects;

    public BACollectionAdapter(Context context) {
        this.context = context;
        this.collects = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return collects.size();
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
        BACollectionViewHolder collectionViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_item_collection, null);
            collectionViewHolder = BACollectionViewHolder.init(convertView);
            convertView.setTag(collectionViewHolder);
        } else {
            collectionViewHolder = (BACollectionViewHolder) convertView.getTag();
        }
        BACollect collect = collects.get(position);
        // Only the entry's id and sender id are copied onto this message; the content layout gets
        // nothing else from the collect.
        BAMessage message = new BAMessage();
        message.setId(collect.getId());
        message.setFromID(collect.getSendID());
        // The user is looked up by the sender id and handed to the image util to fill the avatar
        // view.
        BAUser user = BABusinessApi.getBAUserBySequenceId(collect.getSendID());
        BAImageUtil.getInstance().setMemberItemPhoto(context, user, collectionViewHolder.photo);
        collectionViewHolder.userName.setText(collect.getSendName());
        // The stored date string is parsed as a long and divided by 1000 before formatting, so
        // "1700000000500" becomes 1700000000; a non-numeric string makes Long.parseLong throw.
        collectionViewHolder.time.setText(BADateUtil.showLongTimeToString(Long.parseLong(collect.getCreateDate()) / 1000));

        // A new content layout is created, built and bound on every call, including for recycled
        // rows.
        BACollectionContentLayout layout = new BACollectionContentLayout(context, message, this);
        layout.createViews();
        layout.bindViews(collectionViewHolder.layout);
        List<BAAttach> attachs = BADataHelper.getAttachs(context, collect.getId());
        // Uses the type of the first attachment, or 0 when there is none; type 3 gets the drawable
        // background and every other type a plain white one.
        int type = attachs.size() != 0 && attachs != null ? BADataHelper.getAttachs(context, collect.getId()).get(0).getType() : 0;
        if (type == 3) {
            collectionViewHolder.layout.setBackgroundResource(R.drawable.im_chat_collection_item_content_left_normal);
        } else {
            collectionViewHolder.layout.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    public void setCollects(ArrayList<BACollect> collects) {
        // Stores the list reference as given; callers must call notifyDataSetChanged afterwards
        // for the rows to update.
        this.collects = collects;
    }
}
