/*
 * Adapter for an emoticon picker. Each item in the inherited list is a string key. getView looks
 * that key up in the emoticonsId map to get a drawable resource id and shows it in a recycled
 * image view, whose holder is kept in the view's tag.
 */
package com.quaralia.mobileim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.frame.R;

import java.util.List;
import java.util.Map;

public class IMChatEmoteAdapter extends IMChatBaseArrayListAdapter {

    public Map<String, Integer> mEmoticonsId;

    public IMChatEmoteAdapter(Context context, List<String> list, Map<String, Integer> emoticonsId) {
        super(context, list);
        mEmoticonsId = emoticonsId;
    }

    class ViewHolder {

        ImageView mIvImage;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.im_listitem_emote, null);
            holder = new ViewHolder();
            holder.mIvImage = (ImageView) convertView.findViewById(R.id.emote_item_iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String key = (String) getItem(position);
        // Every key in the list must have an entry in mEmoticonsId. A missing key gives null, and
        // unboxing that null to int throws a NullPointerException.
        int id = mEmoticonsId.get(key);
        holder.mIvImage.setImageResource(id);
        return convertView;
    }
}
