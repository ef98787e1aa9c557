/*
 * Feeds a list view with meeting command rows, reusing the recent-chat row layout and its holder.
 * The owner hands in a list through setAvCmdList, and getCount treats a missing list as empty. For
 * each row, getView inflates or recycles a view, then bindView fills it from the item at that
 * position.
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

public class BAMeetingAdapter extends BaseAdapter {
	private Context context;
	private List<BAAVCmd> avCmdList;

	public BAMeetingAdapter(Context context) {
		this.context = context;

	}

	public void setAvCmdList(List<BAAVCmd> avCmdList) {
		this.avCmdList = avCmdList;
	}

	@Override
	public int getCount() {
		if (avCmdList == null) {
			return 0;
		}
		return avCmdList.size();
	}

	@Override
	public BAAVCmd getItem(int position) {
		// Valid only for positions below getCount; with a null list this call throws.
		return avCmdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BARecentHolder recentHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.im_item_recent, parent, false);
			recentHolder = BARecentHolder.init(convertView);
			convertView.setTag(recentHolder);
			// The ripple background is used from API 21 up, one above KITKAT_WATCH; older devices
			// get a plain background instead.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
				convertView.setBackgroundResource(R.drawable.im_ripple_effect_click_white);
			} else {
				// fully transparent white
				convertView.setBackgroundColor(0x00FFFFFF);
			}
		} else {
			// Recycled rows carry the holder stored in their tag when they were first inflated.
			recentHolder = (BARecentHolder) convertView.getTag();
		}
		bindView(recentHolder, position);
		return convertView;
	}

	private void bindView(BARecentHolder holder, int position) {
		BAAVCmd videoConfCmd = getItem(position);

		// 设置会议头像
		holder.recentPhoto.setImageResource(R.drawable.im_recent_meeting_icon);

		// 设置会议主题
		holder.recentName.setText(videoConfCmd.getSubject());

		// 设置发送人名称
		holder.recentSubName.setText(videoConfCmd.getSendName());
		holder.recentSubName.setVisibility(View.VISIBLE);

		// 设置时间
		holder.recentTime.setText(BADateUtil.showLongTimeToString(videoConfCmd.getDate()/1000));

		holder.recentTop.setVisibility(View.GONE);

		// Status 1 shows the point with its icon and no background; any other status makes it
		// INVISIBLE, which keeps its space so the row layout does not shift.
		if (videoConfCmd.getStatus() == 1) {
			holder.recentPoint.setVisibility(View.VISIBLE);
			holder.recentPoint.setBackground(null);
			holder.recentPoint.setCompoundDrawables(BAUtil.getBoundedDrawable(context,
					R.drawable.im_mass_msg_point), null, null, null);
		} else {
			holder.recentPoint.setVisibility(View.INVISIBLE);
		}


	}
}
