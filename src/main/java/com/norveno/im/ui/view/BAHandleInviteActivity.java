/*
 * Shows one incoming friend invitation and lets the user accept or refuse it. onCreate reads the
 * invitation from the intent, sets up the controls by its status, fills in the sender row and the
 * grouping row, wires both buttons and registers a broadcast receiver. The grouping ID in groupId
 * is shared state: initGrouping sets it, onActivityResult replaces it, and both buttons send it
 * with the reply through BAIM. When the reply broadcast arrives, the receiver hides the buttons
 * and closes the screen; the receiver is unregistered in onDestroy.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.viewholder.BAItemBaseInfoHolder;
import com.norveno.im.ui.viewholder.BAUserBaseInfoHolder;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAFriendGrouping;
import com.bellelin.basdk.data.BAFriendInvitation;
import com.bellelin.basdk.data.BAFriendMsg;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.List;

public class BAHandleInviteActivity extends BABaseActivity {

    private BAFriendInvitation friendInvitation;
    private BAUser user;

    private TextView descTxt;
    private Button agreeBtn, ignoreBtn;
    private TextView infoTxt;

    private static final int REQUEST_CODE = 1111;

    /**
     * ID of the grouping the sender is put into; it stays empty when there are no groupings, when
     * the first one has an empty ID, or when the sender is not found locally, and it is sent with
     * both replies.
     */
    private String groupId = "";
    /**
     * Picker position, sent to the picker in the "index" extra and replaced by the "index" it
     * returns; starts at 0.
     */
    private int index = 0;

    /**
     * Set once the receiver is registered, so register() cannot add it twice.
     */
    private boolean isRegister;

    /**
     * Kept as a field so onActivityResult can show the newly picked grouping name.
     */
    private BAItemBaseInfoHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_activity_handle_invite);
        // Precondition: the caller must pass a parcelable "friendInvitation" extra, or getStatus()
        // on the next line throws NullPointerException.
        friendInvitation = getIntent().getParcelableExtra("friendInvitation");
        int status = friendInvitation.getStatus();

        agreeBtn = (Button) findViewById(R.id.handle_user_agree);
        ignoreBtn = (Button) findViewById(R.id.handle_user_ignore);
        descTxt = (TextView) findViewById(R.id.handle_desc);
        infoTxt = (TextView) findViewById(R.id.handle_info);
        View groupLayout = findViewById(R.id.handle_user_grouping_item);

        /**
         * status 为3是未处理，可进行操作，可同意或拒绝，status为0是已同意，1是已拒绝
         */
        if (status == 3) {
            agreeBtn.setVisibility(View.VISIBLE);
            ignoreBtn.setVisibility(View.VISIBLE);
            groupLayout.setVisibility(View.VISIBLE);
            infoTxt.setText("");
        } else {
            // Any status other than 3 hides the controls; only 0 shows the agreed text, and every
            // other value shows the refused text.
            agreeBtn.setVisibility(View.GONE);
            ignoreBtn.setVisibility(View.GONE);
            groupLayout.setVisibility(View.GONE);
            if (status == 0) {
                infoTxt.setText(R.string.im_text_agree_request);
            } else {
                infoTxt.setText(R.string.im_text_refuse_request);
            }
        }

        descTxt.setText("验证信息: " + friendInvitation.getDesc());

        initTitleView(findViewById(R.id.handle_title_view));

        initUserInfo();
        initGrouping();
        setListener();
        register();
    }

    private void initUserInfo() {
        // Looks up the sender by the invitation's user ID; when null, no photo is set and the name
        // stored in the invitation is shown.
        user = BABusinessApi.getBAUserBySequenceId(friendInvitation.getUserId());
        BAUserBaseInfoHolder holder = new BAUserBaseInfoHolder(findViewById(R.id.handle_user_info));
        if (user != null) {
            BAImageUtil.getInstance().setMemberItemPhoto(this, user, holder.userPhoto);
            holder.userName.setText(user.getName());
        } else {
            holder.userName.setText(friendInvitation.getUserName());
        }
        holder.rightIcon.setVisibility(View.GONE);
    }

    private void initGrouping() {
        holder = new BAItemBaseInfoHolder(findViewById(R.id.handle_user_grouping_item));
        holder.itemName.setText(R.string.im_text_grouping);
        // The grouping row is only filled in and made clickable when the sender was found;
        // otherwise it keeps its layout text and has no click handler.
        if (user != null) {
            List<BAFriendGrouping> groupList = BADataHelper.getFriendGroupings(this);
            if (groupList == null || groupList.size() == 0) {
                holder.itemInfo.setText(R.string.im_text_add_to_grouping);
            } else {
                //第一个为默认的组
                if (TextUtils.isEmpty(groupList.get(0).getID())) {
                    // An empty ID marks the default grouping, so groupId stays empty here.
                    holder.itemInfo.setText(R.string.im_contact_friend_grouping_default);
                } else {
                    holder.itemInfo.setText(groupList.get(0).getName());
                    groupId = groupList.get(0).getID();
                }
            }
            holder.itemIcon.setVisibility(View.VISIBLE);
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BAHandleInviteActivity.this, BAFriendGroupSelectActivity.class);
                    intent.putExtra("userID", BALoginInfos.getInstance().getUserID());
                    intent.putExtra("index", index);
                    // The chosen grouping comes back in onActivityResult under REQUEST_CODE.
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
        }
    }

    private void setListener() {
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply copies the invitation's IDs and name and adds the grouping chosen on
                // this screen; the result arrives later as the broadcast handled by receiver.
                BAFriendMsg invite = new BAFriendMsg();
                invite.setGid(friendInvitation.getInviteId());
                invite.setUserId(friendInvitation.getUserId());
                invite.setUserName(friendInvitation.getUserName());
                invite.setGroupId(friendInvitation.getGroupId());
                /**
                 * replyState为0是同意，1是拒绝，把这个状态传回SDK
                 */
                invite.setReplyState(0);
                invite.setInvitedGroupId(groupId);
                BAIM.getInstance().allowOrRefuseInvite(invite);
            }
        });
        ignoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BAFriendMsg invite = new BAFriendMsg();
                invite.setGid(friendInvitation.getInviteId());
                invite.setUserId(friendInvitation.getUserId());
                invite.setUserName(friendInvitation.getUserName());
                invite.setGroupId(friendInvitation.getGroupId());
                // Same payload as the agree button, but reply state 1 refuses.
                invite.setReplyState(1);
                invite.setInvitedGroupId(groupId);
                BAIM.getInstance().allowOrRefuseInvite(invite);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code changes nothing; a result without a "group"
        // extra updates only index.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            BAFriendGrouping group = data.getParcelableExtra("group");
            index = data.getIntExtra("index", 0);
            if (group != null) {
                groupId = group.getID();
                holder.itemInfo.setText(group.getName());
            }
        }
    }

    /**
     * Any "com.bellelin.im.allowOrRefuseInvite" broadcast counts as success for whichever reply was
     * sent. It hides the buttons, shows a toast and closes the screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.bellelin.im.allowOrRefuseInvite")) {
                agreeBtn.setVisibility(View.GONE);
                ignoreBtn.setVisibility(View.GONE);
                BAUtil.showToast(BAHandleInviteActivity.this, "操作成功!");
                finish();
            }
        }
    };

    private void register() {
        // Guard so repeated calls register the receiver once.
        if (isRegister)
            return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.allowOrRefuseInvite");
        registerReceiver(receiver, filter);
        isRegister = true;
    }

    private void unRegister() {
        if (isRegister)
            unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegister();
    }
}
