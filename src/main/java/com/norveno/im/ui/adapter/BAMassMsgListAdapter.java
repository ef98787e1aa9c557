/*
 * Shows mass messages as recent-style rows. Each row has the sender's photo and name, resolved
 * from the sender ID, plus the subject, the time and an unread dot. The dot depends on a status
 * that BARecentPresenter looks up for each message ID on every bind. setMsgList replaces the list
 * without notifying, so the caller must call notifyDataSetChanged; with no list the adapter
 * reports zero rows.
 */
package com.norveno.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.ui.presenter.BARecentPresenter;
import com.norveno.im.ui.viewholder.BARecentHolder;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.data.BAUser;

import java.util.List;

public class BAMassMsgListAdapter extends BaseAdapter {

    private Context context;
    private List<BANormalMsg> msgList;

    public void setMsgList(List<BANormalMsg> msgList) {
        this.msgList = msgList;
    }

    public BAMassMsgListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (msgList == null)
            return 0;
        return msgList.size();
    }

    @Override
    public BANormalMsg getItem(int position) {
        return msgList.get(position);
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
        } else {
            viewHolder = (BARecentHolder) convertView.getTag();
        }

        bindView(viewHolder, position);
        return convertView;
    }

    private void bindView(BARecentHolder viewHolder, int position){

        BANormalMsg item = getItem(position);
        BAUser user = BABusinessApi.getBAUserBySequenceId(item.getFromID());
        // An unknown sender clears the name and hides the photo with INVISIBLE. This keeps the
        // row's layout and stops a recycled row from showing the previous sender.
        if(user != null){
            viewHolder.recentName.setText(user.getName());
            viewHolder.recentPhoto.setVisibility(View.VISIBLE);
            BAImageUtil.getInstance().setMemberItemPhoto(context,user,viewHolder.recentPhoto);
        } else {
            viewHolder.recentName.setText("");
            viewHolder.recentPhoto.setVisibility(View.INVISIBLE);
        }

        // The status is fetched on every bind; only the value 4 shows the dot, and any other value
        // hides it but keeps its space.
        int status = BARecentPresenter.getMassMsgStatus(context,item.getId());
        if (status == 4) {
            viewHolder.recentPoint.setVisibility(View.VISIBLE);
            viewHolder.recentPoint.setBackground(null);

            // setCompoundDrawables needs a drawable with bounds already set, which
            // getBoundedDrawable supplies.
            viewHolder.recentPoint.setCompoundDrawables(BAUtil.getBoundedDrawable(context,R.drawable.im_mass_msg_point),null,null,null);
        } else {
            viewHolder.recentPoint.setVisibility(View.INVISIBLE);
        }

        viewHolder.recentSubName.setVisibility(View.VISIBLE);
        viewHolder.recentSubName.setText(item.getSubject());
        // getDate(true) is passed straight to the formatter, the same as the time header in the
        // history list.
        viewHolder.recentTime.setText(BADateUtil.showLongTimeToString(item.getDate(true)));
        viewHolder.recentTop.setVisibility(View.GONE);

    }
}
