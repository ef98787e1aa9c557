/*
 * Shows a list of BAAVCmd entries in recent-style rows. Each row has a fixed icon, the subject,
 * the sender's name, a time and an unread dot. setAvCmdList replaces the list without notifying,
 * so the caller must call notifyDataSetChanged; with no list set the adapter reports zero rows.
 */
package com.norveno.im.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norveno.im.R;
import com.norveno.im.ui.viewholder.BARecentHolder;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.data.BAAVCmd;

import java.util.List;

public class BALivingAdapter extends BaseAdapter {

	private Context context;
	private List<BAAVCmd> avCmdList;

	public void setAvCmdList(List<BAAVCmd> avCmdList) {
		this.avCmdList = avCmdList;
	}

	public BALivingAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		if (avCmdList == null)
			return 0;
		return avCmdList.size();
	}

	@Override
	public BAAVCmd getItem(int position) {
		return avCmdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BARecentHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.im_item_recent, parent, false);
			viewHolder = BARecentHolder.init(convertView);
			convertView.setTag(viewHolder);
			// SDK_INT > 20 means API 21 and up, where ripple backgrounds are used. The background
			// is set only at inflation, so recycled rows keep it.
			if(Build.VERSION.SDK_INT > 20)
				convertView.setBackgroundResource(R.drawable.im_ripple_effect_click_white);
			else
				convertView.setBackgroundColor(0xFFFFFFFF);
		} else {
			viewHolder = (BARecentHolder) convertView.getTag();
		}

		bindView(viewHolder, position);
		return convertView;
	}

	private void bindView(BARecentHolder viewHolder, int position){

		BAAVCmd item = getItem(position);
		viewHolder.recentPhoto.setImageResource(R.drawable.im_recent_living_icon);
		viewHolder.recentName.setText(item.getSubject());
		viewHolder.recentSubName.setText(item.getSendName());
		viewHolder.recentSubName.setVisibility(View.VISIBLE);
		// The date is divided by 1000 before formatting, unlike the other adapters, which pass
		// their date straight through.
		viewHolder.recentTime.setText(BADateUtil.showLongTimeToString(item.getDate() / 1000));
		viewHolder.recentTop.setVisibility(View.GONE);
		// Any status other than 1 counts as unread and shows the dot. Status 1 hides it but keeps
		// its space.
		boolean noread = item.getStatus() != 1;
		if (noread) {
			viewHolder.recentPoint.setVisibility(View.VISIBLE);
			viewHolder.recentPoint.setBackground(null);

			// setCompoundDrawables needs a drawable with bounds already set, which
			// getBoundedDrawable supplies. The cleared background leaves only that drawable.
			viewHolder.recentPoint.setCompoundDrawables(BAUtil.getBoundedDrawable(context,R.drawable.im_mass_msg_point),null,null,null);
		} else {
			viewHolder.recentPoint.setVisibility(View.INVISIBLE);
		}

	}
}
