/*
 * Runs the settings screen for a one-to-one chat. It shows the contact's details and rows for
 * message history, creating a discussion, pinning the conversation, do-not-disturb and clearing
 * history. onCreate loads the contact and its recent-conversation entry from the "contactID"
 * extra, builds each row, then registers a receiver for group broadcasts. Creating a discussion
 * takes three steps: the picker returns members to onActivityResult, creatDiscuss is called, and
 * the receiver first remembers the created group id and then opens that group's chat when its info
 * arrives. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.viewholder.BAItemBaseInfoHolder;
import com.norveno.im.ui.viewholder.BAUserBaseInfoHolder;
import com.norveno.im.ui.widget.BABottomPushPopupWindow;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BAChatToPersonSettingActivity extends BABaseActivity implements View.OnClickListener {
    /**
     * Request code passed to the multi-person picker and checked again in onActivityResult.
     */
    public static final int REQUEST_FOR_ADD_MEMBERS = 0x1;
    /**
     * Switch icons of the do-not-disturb and pin rows; topRecent is redrawn from recent's top date
     * by updateRecent.
     */
    private ImageView msgDisturb, topRecent;
    private BAUser user;
    /**
     * Null when no stored person-chat entry exists for this contact; the pin click creates one.
     */
    private BARecent recent;
    private BABottomPushPopupWindow popupWindow;
    /**
     * Group id remembered from OnCreateGroupOK; later OnFetchGroupInfo broadcasts are matched
     * against it.
     */
    private String groupID;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves everything unchanged.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_FOR_ADD_MEMBERS) {
            // On success the dialog stays up until the receiver sees group info for the new group;
            // only a failing creatDiscuss dismisses it here.
            getWaitingDialog().show();
            // Each map in "selectResult" supplies the "id" and "name" keys read below.
            List<Map<String, String>> results = (List<Map<String, String>>) data.getSerializableExtra("selectResult");
            List<BAUser> members = new ArrayList<>();
            for (Map<String, String> memberMap : results) {
                BAUser member = new BAUser();
                // Every member is stamped with the ssid of the current login.
                member.setSsid(BALoginInfos.getInstance().getSsid());
                member.setID(memberMap.get("id"));
                member.setName(memberMap.get("name"));
                members.add(member);
            }
            // A return of zero leaves the dialog waiting for the broadcasts, and any other value
            // dismisses it at once.
            int result = BAIM.getInstance().creatDiscuss(members);
            if (result != 0) {
                getWaitingDialog().dismiss();
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_chat_to_person_setting);
        initTitleView(findViewById(R.id.view_chat_setting_title));
        titleName.setText(R.string.im_chat_settings);
        // The same contact id keys both the user lookup and the person-chat recent lookup.
        String userId = getIntent().getStringExtra("contactID");
        user = BABusinessApi.getBAUserBySequenceId(userId);
        recent = BADataHelper.getRecentByID(this, userId, BARecent.TYPE_PERSON_CHAT);
        // Rows are built after user and recent are loaded, because initBaseInfo and initTop read
        // them.
        initUI();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.OnCreateGroupOK");
        filter.addAction("com.bellelin.im.OnFetchGroupInfo");
        registerReceiver(receiver, filter);
    }

    private void initUI() {
        initBaseInfo();
        initMsgHistory();
        initAddNewMember();
        initTop();
        initNoDisturb();
        initClearHistory();
        initPopupWindow();
    }

    private void initPopupWindow() {
        popupWindow = new BABottomPushPopupWindow(this);
        // The two-item popup layout is reused: the first item acts as a prompt, the second
        // confirms and the last cancels.
        View popupView = popupWindow.initView(R.layout.im_popup_menu_two_select_item);
        TextView items = (TextView) popupView.findViewById(R.id.tv_operation_item1);
        TextView confirm = (TextView) popupView.findViewById(R.id.tv_operation_item2);
        TextView cancel = (TextView) popupView.findViewById(R.id.tv_cancel_item);
        items.setText(R.string.im_msg_history_clear_confirm);
        // The first item gets the disabled colour and no listener, so it only displays the
        // confirmation question.
        items.setTextColor(getResources().getColor(R.color.colorPopupItemDisable));
        confirm.setText(R.string.im_clear_confirm_text);
        confirm.setTextColor(getResources().getColor(R.color.colorPopupItemConfirm));
        cancel.setText(R.string.im_text_cancel);
        cancel.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // History is cleared for the pair of the logged-in user and this contact.
                String userId = BALoginInfos.getInstance().getUserID();
                getWaitingDialog().show();
                // The clear runs synchronously on this thread, so the dialog is shown and
                // dismissed around a single call.
                BADataHelper.clearMsgHistory(BAChatToPersonSettingActivity.this, userId, user.getID());
                getWaitingDialog().dismiss();
                BAUtil.showToast(BAChatToPersonSettingActivity.this, R.string.im_clear_success);
                // Announces the clear through the "clearMsgHistory" broadcast to any registered
                // receiver.
                Intent intent = new Intent("com.bellelin.im.clearMsgHistory");
                sendBroadcast(intent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void initClearHistory() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_clear_msg_history));
        holder.itemIcon.setVisibility(View.GONE);
        holder.itemName.setText(R.string.im_clear_msg_history);
        holder.parent.setOnClickListener(this);
    }

    private void initNoDisturb() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_msg_disturb));
        msgDisturb = holder.itemIcon;
        // The switch image is always set to closed here rather than read from stored state.
        msgDisturb.setImageResource(R.drawable.im_switcher_close);
        holder.itemName.setText(R.string.im_msg_don_not_disturb);
        holder.parent.setOnClickListener(this);
    }

    private void initTop() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_recent_top));
        topRecent = holder.itemIcon;
        // The icon itself takes the click, not the row's parent view.
        topRecent.setVisibility(View.VISIBLE);
        updateRecent();
        holder.itemName.setText(R.string.im_top_this_conversion);
        topRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first pin on a contact with no stored entry builds a person-chat entry keyed
                // by the contact id.
                if (recent == null) {
                    recent = new BARecent();
                    recent.setId(user.getID());
                    recent.setType(BARecent.TYPE_PERSON_CHAT);
                }
                // A top date of zero means unpinned. Pinning stores the current millis, and
                // unpinning resets a nonzero date to 0.
                recent.setTopDate(recent.getTopDate() == 0 ? System.currentTimeMillis() : 0);
                // The icon is redrawn before the change is written to the database.
                updateRecent();
                BADataHelper.updateRecentTop(BAChatToPersonSettingActivity.this, recent);
            }
        });
    }

    private void initAddNewMember() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_create_discuss));
        holder.itemIcon.setVisibility(View.GONE);
        holder.itemName.setText(R.string.im_create_discussion);
        holder.parent.setOnClickListener(this);
    }

    private void initBaseInfo() {
        BAUserBaseInfoHolder holder = new BAUserBaseInfoHolder(findViewById(R.id.view_chat_setting_user_infos));
        BAImageUtil.getInstance().setMemberItemPhoto(this, user, holder.userPhoto);
        holder.userName.setText(user.getName());
        holder.userSubName.setText(user.getNote());
        holder.parent.setOnClickListener(this);
    }

    private void initMsgHistory() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_msg_history));
        holder.itemIcon.setVisibility(View.GONE);
        holder.itemName.setText(R.string.im_view_msg_history);
        holder.parent.setOnClickListener(this);
    }

    /**
     * Shows the closed switch both when no entry exists and when its top date is zero.
     */
    private void updateRecent() {
        if (recent == null || recent.getTopDate() == 0)
            topRecent.setImageResource(R.drawable.im_switcher_close);
        else
            topRecent.setImageResource(R.drawable.im_switcher_open);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_chat_setting_user_infos) {
            BABusinessApi.goUserDetailActivity(this, user.getID());
        } else if (id == R.id.view_msg_history) {
            BAHistoryMsgActivity.go(this, 1, user.getID(), "1", "");
        } else if (id == R.id.view_create_discuss) {
            // Opens the picker with no preset selection; its result returns through
            // onActivityResult with REQUEST_FOR_ADD_MEMBERS.
            BABusinessApi.chooseMultiPerson(this, null, REQUEST_FOR_ADD_MEMBERS);
        } else if (id == R.id.view_msg_disturb) {
            // Do-not-disturb has no action yet
        } else if (id == R.id.view_clear_msg_history) {
            // Clearing waits for the popup's confirm button.
            popupWindow.show(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the popup when the screen stops, so it is not left attached to a hidden
        // window.
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only stores the id; the switch to the group screen waits for the matching group-info
            // broadcast.
            if ("com.bellelin.im.OnCreateGroupOK".equals(action)) { // 创建多人会话的response
                groupID = intent.getStringExtra("groupingID");
            } else if ("com.bellelin.im.OnFetchGroupInfo".equals(action)) { // 获取群详情的response
                String groupId = intent.getStringExtra("groupingID");
                // Group-info responses for other groups are ignored. An empty id falls back to
                // the remembered group id.
                if (TextUtils.isEmpty(groupId)) {
                    groupId = groupID;
                }
                if (TextUtils.isEmpty(groupId) || !groupId.equals(groupID)) {
                    return;
                }
                getWaitingDialog().dismiss();
                // CLEAR_TOP reuses an existing group chat activity in the task, clearing the
                // activities above it.
                Intent groupIntent = new Intent(BAChatToPersonSettingActivity.this, BAChatToGroupActivity.class);
                groupIntent.putExtra("contactID", groupId);
                groupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(groupIntent);
                // Reports RESULT_OK to the caller before closing this settings screen.
                BAChatToPersonSettingActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };
}
