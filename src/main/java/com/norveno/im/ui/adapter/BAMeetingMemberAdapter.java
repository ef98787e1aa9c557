/*
 * Feeds a list view with meeting members, reusing the contact row layout and its holder. The owner
 * hands in the member list through setUserList, and a missing list counts as empty. getView
 * inflates or recycles a row, then fills it through bindView. A failure while filling is printed
 * and the row is still returned.
 */
package com.norveno.im.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.ui.viewholder.BAContactHolder;
import com.norveno.im.util.BAImageUtil;
import com.bellelin.basdk.data.BAUser;

import java.util.List;

public class BAMeetingMemberAdapter extends BaseAdapter {
	private Context context;
	private List<BAUser> userList;//会议人员列表

	public BAMeetingMemberAdapter(Context mContext) {
		this.context = mContext;
	}

	public void setUserList(List<BAUser> userList) {
		this.userList = userList;
	}

	@Override
	public int getCount() {
		if (userList == null) {
			return 0;
		}
		return userList.size();
	}

	@Override
	public BAUser getItem(int i) {
		return userList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int i, View conView, ViewGroup viewGroup) {
		BAContactHolder holder = null;
		if (conView == null) {
			conView = LayoutInflater.from(context).inflate(R.layout.im_item_contact, viewGroup, false);
			// Ripple background from API 21 up, a plain background below.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
				conView.setBackgroundResource(R.drawable.im_ripple_effect_click_white);
			} else {
				// fully transparent white
				conView.setBackgroundColor(0x00FFFFFF);
			}

			holder = BAContactHolder.initHolder(conView);
			conView.setTag(holder);
		} else {
			// Recycled rows already hold their holder in the tag.
			holder = (BAContactHolder) conView.getTag();
		}
		// If binding throws, the stack trace is printed and the row is returned as is. A recycled
		// view may then still show an earlier member.
		try {
			bindView(holder, i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conView;
	}

	/**
	 * Shows only the name, photo and divider, and hides the remark, tag and intro views. The photo
	 * is set from the user looked up by this member's ID through the business API.
	 */
	private void bindView(BAContactHolder holder, int i) throws Exception {
		BAUser contact = getItem(i);

		//设置名称
		holder.itemName.setText(contact.getName());

		//隐藏备注信息
		holder.itemNameInfo.setVisibility(View.GONE);

		//隐藏标签信息
		holder.itemSubName.setVisibility(View.GONE);

		//设置头像样式
		BAImageUtil.getInstance().setMemberItemPhoto(context, BABusinessApi.getBAUserBySequenceId(contact.getID()), holder.itemImage);

		//隐藏Intro
		holder.itemInfo.setVisibility(View.GONE);

		//设置分界线
		holder.itemDivider.setVisibility(View.VISIBLE);
	}
}
