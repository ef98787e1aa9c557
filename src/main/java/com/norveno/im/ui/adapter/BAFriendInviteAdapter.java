/*
 * Fills a ListView with friend invitations, one row per entry of the list handed in, with the
 * inviter's photo, name, verification text and one action button. Rows are recycled through a
 * BAFriendInviteHolder kept in the view's tag. The invitation status decides how the button looks.
 * A tap on the button only sends a reply when the status is 3: it builds a BAFriendMsg from the
 * invitation and passes it to BAIM.allowOrRefuseInvite. setFriendInvitations swaps in a new list
 * and redraws.
 */
package com.norveno.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.ui.viewholder.BAFriendInviteHolder;
import com.norveno.im.util.BAImageUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAFriendInvitation;
import com.bellelin.basdk.data.BAFriendMsg;
import com.bellelin.basdk.data.BAUser;

import java.util.ArrayList;

public class BAFriendInviteAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied. getCount calls size() with no null check, so the list must be
     * non-null from the constructor on.
     */
    private ArrayList<BAFriendInvitation> friendInvitations;

    public BAFriendInviteAdapter(Context context,ArrayList<BAFriendInvitation> invitationList){
        this.context = context;
        friendInvitations = invitationList;
    }

    @Override
    public int getCount() {
        return friendInvitations.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values, so callers can't look rows up through them;
        // getView reads the list directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BAFriendInviteHolder viewHolder = null;
        if (convertView == null) {
            // With a null parent, the layout params on the item layout's root view are not applied
            // to the inflated row.
            convertView = LayoutInflater.from(context).inflate(R.layout.im_item_friend_invite, null);
            viewHolder = BAFriendInviteHolder.init(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BAFriendInviteHolder) convertView.getTag();
        }

        final BAFriendInvitation invitation = friendInvitations.get(position);
        final BAUser baUser = BABusinessApi.getBAUserBySequenceId(invitation.getUserId());
        final int status = invitation.getStatus();
        BAImageUtil.getInstance().setMemberItemPhoto(context,baUser,viewHolder.photo);
        viewHolder.name.setText(invitation.getUserName());
        viewHolder.desc.setText("验证信息: "+invitation.getDesc());
        // Status 0 and 1 show a disabled label with no background. Any other value shows the
        // enabled agree button. For example, status 2 shows the enabled button, but the click
        // handler below only sends a reply for status 3.
        switch (status){
            case 0:
                viewHolder.btn.setBackground(null);
                viewHolder.btn.setText("已添加");
                viewHolder.btn.setEnabled(false);
                viewHolder.btn.setTextColor(context.getResources().getColor(R.color.colorTextUnFocused));
                break;
            case 1:
                viewHolder.btn.setBackground(null);
                viewHolder.btn.setText("已拒绝");
                viewHolder.btn.setEnabled(false);
                viewHolder.btn.setTextColor(context.getResources().getColor(R.color.colorTextUnFocused));
                break;
            default:
                viewHolder.btn.setBackgroundResource(R.drawable.im_rounded_rectangle_agree);
                viewHolder.btn.setText("同意");
                viewHolder.btn.setEnabled(true);
                viewHolder.btn.setTextColor(context.getResources().getColor(R.color.colorWhite));
                break;
        }

        viewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BABusinessApi.goUserDetailActivity(context,baUser.getID());
            }
        });

        // viewHolder is reassigned above, so it is not effectively final; this final copy is what
        // lets the anonymous listener capture it.
        final BAFriendInviteHolder holder = viewHolder;
        viewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status == 3){
                    // The button is disabled before the SDK call so a second tap can't send the
                    // same reply again. It stays disabled until the row is bound again.
                    holder.btn.setEnabled(false);
                    BAFriendMsg friendMsg = new BAFriendMsg();
                    friendMsg.setGid(invitation.getInviteId());
                    friendMsg.setUserId(invitation.getUserId());
                    friendMsg.setUserName(invitation.getUserName());
                    friendMsg.setGroupId(invitation.getGroupId());
                    // Reply state 0 and an empty invited group ID are sent for every reply made
                    // from this row.
                    friendMsg.setReplyState(0);
                    friendMsg.setInvitedGroupId("");
                    BAIM.getInstance().allowOrRefuseInvite(friendMsg);
                }else {
                    holder.btn.setEnabled(false);
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the reference and calls notifyDataSetChanged so the ListView rebinds every visible
     * row against the new list.
     */
    public void setFriendInvitations(ArrayList<BAFriendInvitation> invitationList){
        friendInvitations = invitationList;
        notifyDataSetChanged();
    }
}
