/*
 * Shows and edits the settings of one group or discussion chat, whose ID comes in the "contactID"
 * extra: a strip of member photos, the name, description and own nickname, switches for pinning
 * and muting, clearing history, and leaving or dissolving. initUI reloads the data from
 * BADataHelper and BABusinessApi and redraws every row. It runs on each resume, after member
 * changes and on group-update broadcasts, so group, users, mgrList, isOwner and selfID are rebuilt
 * before any view reads them. Clicks go through onClick by view ID to other screens, and their
 * results return in onActivityResult, which writes to the local store and the BAIM SDK. A receiver
 * registered in onCreate refreshes the screen on updates and closes it when this group is deleted
 * or left. Group type 2 is handled as a discussion, which hides owner-only rows.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.viewholder.BAItemBaseInfoHolder;
import com.norveno.im.ui.widget.BABottomPushPopupWindow;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings screen for a multi-user chat that acts as its own click listener for most rows;
 * switches and photo cells get their own listeners.
 */
public class BAChatToGroupSettingsActivity extends BABaseActivity
        implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in the onActivityResult switch.
     */
    public static final int REQUEST_FOR_ADD_MEMBERS = 1;
    public static final int REQUEST_FOR_DELETE_MEMBERS = 2;
    public static final int REQUEST_FOR_CHANGE_OWNERS = 3;
    public static final int REQUEST_FOR_MODIFY_GROUP_NAME = 4;

    public static final int REQUEST_FOR_MODIFY_GROUP_DESC = 5;
    public static final int REQUEST_FOR_MODIFY_GROUP_NICKNAME = 6;
    /**
     * Result extra set to true when the user leaves or dissolves the group, or when a broadcast
     * reports that, so the caller can close the chat.
     */
    public static final String INTENT_KEY_IS_EXIT_GROUP = "isExit";
    /**
     * Parsed to int and passed to setGMsgShield: "0" turns shielding off and "1" turns it on.
     */
    public static final String IS_CALL = "0";
    public static final String IS_NOT_CALL = "1";
    private TextView groupDesc;
    private BAGroup group;
    private BARecent recent;

    /**
     * Created lazily and shared by the rename and exit paths, so a single result can carry both
     * "groupName" and the exit flag.
     */
    private Intent backIntent;
    /**
     * True means messages are not shielded; updateNoCall draws the switch closed in that state.
     */
    private boolean isCall = true;

    LinearLayout llGroupMembers;
    LinearLayout llOwnerFun;
    LinearLayout llGroupMemberPhotos;
    private ImageView topRecent;
    private ImageView noCallButton;
    TextView tvGroupMemberCount;
    TextView tvAllMemberTitle;
    // 退出群、解散群
    TextView tvExitGroup;
    private TextView groupName;
    // 弹出窗口
    private BABottomPushPopupWindow exitPopup;
    private BABottomPushPopupWindow clearPopup;

    private String selfID;
    /**
     * Set in initData by a case-insensitive compare of the logged-in ID with the group's owner ID.
     */
    private boolean isOwner;
    // 群成员列表
    private List<BAUser> users;
    /**
     * IDs of group managers, filled by loadGroupMembers; used for sorting and for deciding whether
     * the add and delete cells are shown.
     */
    private List<String> mgrList;
    /**
     * Maps a member ID to the nickname used in this group; createUserPhotoView falls back to the
     * user's name when the entry is empty.
     */
    private Map<String, String> userNickMap = new HashMap<>();

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are applied; a cancelled child screen leaves the group unchanged.
        if (resultCode != RESULT_OK) return;
        List<Map> list;
        List<String> addedIDs;
        List<BAUser> addedMembers;
        switch (requestCode) {
            case REQUEST_FOR_ADD_MEMBERS:
                // The picker returns a list of maps with "id" and "name"; each becomes a BAUser
                // stamped with the current login ssid for the SDK call.
                list =
                        (List<Map>)intent.getSerializableExtra("selectResult");
                addedIDs = new ArrayList<>();
                addedMembers = new ArrayList<>();
                for (Map item : list) {
                    addedIDs.add((String)item.get("id"));

                    BAUser member = new BAUser();
                    member.setID((String)item.get("id"));
                    member.setName((String)item.get("name"));
                    member.setSsid(BALoginInfos.getInstance().getSsid());
                    addedMembers.add(member);
                }
                // 进行重复 ID 过滤
                if (users != null) {
                    for (BAUser userInfo : users) {
                        // addedMembers stays index-aligned with addedIDs, so the member is removed
                        // at the ID's position before the ID itself; e.g. IDs [a,b,c] with b
                        // already present: member at index 1 goes, then "b", leaving [a,c] in both
                        // lists.
                        if (addedIDs.contains(userInfo.getID())) {
                            addedMembers.remove(
                                    addedIDs.indexOf(userInfo.getID()));
                            addedIDs.remove(userInfo.getID());
                        }
                    }
                }
                // Nothing new to add, so neither the store nor the SDK is touched.
                if (addedIDs.size() == 0) return;
                // getUserCount is the capacity; e.g. 48 members plus 3 picked exceeds 50, so a
                // toast is shown and nothing is saved.
                if (users.size() + addedIDs.size() > group.getUserCount()) {
                    BAUtil.showToast(this, R.string.im_group_usercount_error);
                    return;
                }
                // The local store is written first, then the SDK, and initUI reloads from the
                // store so the strip and count show the new members.
                BADataHelper.addGroupMembers(this, group, addedIDs);
                BAIM.getInstance().addUserListToGroup(group.getID(),
                        addedMembers);
                initUI();
                break;
            case REQUEST_FOR_DELETE_MEMBERS:
                // The delete picker returns the chosen IDs as a single comma-separated string.
                String[] items =
                        intent.getStringExtra("selectResult").split(",");
                addedIDs = new ArrayList<>();
                addedIDs.addAll(Arrays.asList(items));

                // 需要移除本人
                if (addedIDs.contains(selfID)) {
                    addedIDs.remove(selfID);
                }
                if (addedIDs.size() == 0) return;

                addedMembers = new ArrayList<>();
                for (String id : addedIDs) {
                    // IDs whose user can't be resolved are still removed from the local store but
                    // are left out of the SDK call.
                    BAUser user = BABusinessApi.getBAUserBySequenceId(id);
                    if (user != null) addedMembers.add(user);
                }
                BADataHelper.removeGroupMembers(this, group, addedIDs);
                BAIM.getInstance().removeUserListFromGroup(group.getID(),
                        addedMembers);
                initUI();
                break;
            case REQUEST_FOR_CHANGE_OWNERS:
                break;
            case REQUEST_FOR_MODIFY_GROUP_NAME:
                // The new name goes to the visible label, the group object and the store, and is
                // handed back to the caller through backIntent.
                String groupName = intent.getStringExtra("groupName");
                this.groupName.setText(groupName);
                this.group.setName(groupName);
                BADataHelper.updateGroupInfo(this, group);
                initGroupName();
                if (backIntent == null) backIntent = new Intent();
                backIntent.putExtra("groupName", groupName);
                setResult(RESULT_OK, backIntent);
                break;
            case REQUEST_FOR_MODIFY_GROUP_DESC:
                // A description change is saved and redrawn but is not added to the result intent.
                String groupDesc = intent.getStringExtra("groupDesc");
                this.group.setDesc(groupDesc);
                BADataHelper.updateGroupInfo(this, group);
                initGroupDesc();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // onCreate only binds views and registers the receiver; data is filled by initUI in
        // onResume, which also runs after every return from a child screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_chat_to_group_settings);
        initView();
        initTitleView(findViewById(R.id.view_group_settings_title));
        titleName.setText(R.string.im_chat_settings);
        registerReceiver();
    }

    /**
     * Caches the views used by the member strip and the owner-only block; tvExitGroup is looked up
     * again in initExitBtn.
     */
    private void initView() {
        tvAllMemberTitle =
                (TextView)findViewById(R.id.tv_all_members_title);
        tvGroupMemberCount =
                (TextView)findViewById(R.id.tv_group_member_count);
        tvExitGroup = (TextView)findViewById(R.id.tv_exit_group);
        llGroupMemberPhotos =
                (LinearLayout)findViewById(R.id.ll_group_member_photos);
        llGroupMembers = (LinearLayout)findViewById(R.id.ll_group_members);
        llOwnerFun = (LinearLayout)findViewById(R.id.ll_owner_fun);
    }

    @Override
    protected void onStop() {
        // Popups are dismissed when the screen stops so they don't stay attached; initUI builds
        // new ones on the next resume.
        super.onStop();
        if (clearPopup != null) clearPopup.dismiss();
        if (exitPopup != null) exitPopup.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initUI();
    }

    /**
     * initData must come first because every later step reads group, users, isOwner or
     * selfNickName; each pass also rebuilds both popups.
     */
    private void initUI() {
        initData();

        // 成员列表
        initGroupMem();
        // 初始化弹出窗口
        initPopupWindow();
        // 群名称
        initGroupName();
        // 群描述
        initGroupDesc();
        // 群昵称
        initGroupNickName();
        // 消息记录
        initMsgHistory();
        // 会话置顶
        initTop();
        // 消息免打扰
        initNoCall();
        // 设置群管理员和转让群主权限
        initSetManager();
        // 转让群
        initChangeOwner();
        // 清除聊天记录
        initClearHistory();
        // 退出按钮
        initExitBtn();
        // 群公告
        initqunGG();
        // 群共享文件
        initgxwj();
    }

    /**
     * The count shows all loaded members even though the strip shows only as many as fit on
     * screen.
     */
    private void initGroupMem() {
        tvGroupMemberCount.setText(String.valueOf(users.size()));
        initUserPhotos();
        llGroupMembers.setOnClickListener(this);
    }

    /**
     * Rebuilds users and mgrList as fresh lists that loadGroupMembers fills, then sorts them; the
     * recent entry is looked up with the discussion type when group type is 2, otherwise with the
     * group type.
     */
    private void initData() {
        String id = getIntent().getStringExtra("contactID");
        users = new ArrayList<>();
        mgrList = new ArrayList<>();
        group = BADataHelper.getGroupByID(this, id);
        if (group != null) {
            this.recent = BADataHelper.getRecentByID(this, id,
                    group.getType() == 2 ? BARecent.TYPE_DISCUSS_CHAT : BARecent.TYPE_GROUP_CHAT);
        }
        BABusinessApi.loadGroupMembers(this, id, users, mgrList, userNickMap);
        sortUserList();
        selfID = BALoginInfos.getInstance().getUserID();
        // Relies on the group having been found by getGroupByID above.
        this.isOwner = selfID.equalsIgnoreCase(group.getOwnerID());
        // Shown in the nickname row and passed to the nickname editor.
        this.selfNickName = BADataHelper.getGroupUserNickname(this, id, selfID);
    }

    /**
     * Label rules: the owner of a non-discussion sees "delete group", a discussion member sees
     * "exit discussion", everyone else sees "exit group"; type 1 hides the button.
     */
    private void initExitBtn() {
        tvExitGroup = (TextView)findViewById(R.id.tv_exit_group);
        if (group.getType() == 1) {
            tvExitGroup.setVisibility(View.GONE);
        }
        if (isOwner && group.getType() != 2) {
            tvExitGroup.setText(R.string.im_text_delete_group);
        } else if (group.getType() == 2) {
            tvExitGroup.setText(R.string.im_text_exit_discuss);
        } else {
            tvExitGroup.setText(R.string.im_text_exit_group);
        }

        tvExitGroup.setOnClickListener(this);
    }

    private void initClearHistory() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_clear_local_msg));
        holder.itemName.setText(R.string.im_clear_msg_history);
        holder.itemIcon.setVisibility(View.VISIBLE);
        holder.parent.setOnClickListener(this);
    }

    /**
     * Both this and initChangeOwner toggle the same llOwnerFun container with the same rule, so
     * the block is visible only to the owner of a non-discussion group.
     */
    private void initSetManager() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_group_set_manager));
        holder.itemIcon.setVisibility(View.VISIBLE);
        holder.itemName.setText(R.string.im_text_set_manager);
        holder.parent.setOnClickListener(this);
        if (isOwner && group.getType() != 2) {
            llOwnerFun.setVisibility(View.VISIBLE);
        } else {
            llOwnerFun.setVisibility(View.GONE);
        }
    }

    private void initChangeOwner() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_trans_group_owner));
        holder.itemIcon.setVisibility(View.VISIBLE);
        holder.itemName.setText(R.string.im_text_trans_owner);
        holder.parent.setOnClickListener(this);
        if (isOwner && group.getType() != 2) {
            llOwnerFun.setVisibility(View.VISIBLE);
        } else {
            llOwnerFun.setVisibility(View.GONE);
        }
    }

    /**
     * The pin switch reflects recent's top date: non-zero means pinned.
     */
    private void initTop() {
        BAItemBaseInfoHolder holder =
                new BAItemBaseInfoHolder(findViewById(R.id.view_group_top_recent));
        topRecent = holder.itemIcon;
        topRecent.setVisibility(View.VISIBLE);
        holder.itemName.setText(R.string.im_top_this_conversion);
        updateRecent();

        topRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no recent entry, one is built in memory with the group ID and the same type
                // rule initData uses, so the toggle still has an object to write.
                if (recent == null) {
                    recent = new BARecent();
                    recent.setId(group.getID());
                    int type = group.getType() == 2 ? BARecent.TYPE_DISCUSS_CHAT : BARecent.TYPE_GROUP_CHAT;
                    recent.setType(type);
                }

                // Toggles the pin: a top date of 0 becomes the current time, any other value
                // becomes 0; the switch is redrawn before the store is updated.
                recent.setTopDate(recent.getTopDate() == 0 ?
                        System.currentTimeMillis() :
                        0);
                updateRecent();
                BADataHelper.updateRecentTop(BAChatToGroupSettingsActivity.this,
                        recent);
            }
        });
    }

    private void initNoCall() {
        BAItemBaseInfoHolder holder =
                new BAItemBaseInfoHolder(findViewById(R.id.view_group_msg_no_call));
        this.noCallButton = holder.itemIcon;
        noCallButton.setVisibility(View.VISIBLE);
        holder.itemName.setText(R.string.im_msg_no_call);

        // 判断群是否消息免打扰
        if (com.bellelin.basdk.utilites.BAUtil.isGroupShield(group.getID())) {
            isCall = false;
        } else {
            isCall = true;
        }
        // Draws the switch from the SDK's shield state read just above.
        updateNoCall();

        noCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the local flag and redraws, sends 0 or 1 to the SDK, then posts message 1
                // to mHandler with a 500 ms delay to re-request the shield list for all groups.
                isCall = !isCall;
                updateNoCall();
                // 设置群消息免打扰状态
                if (isCall) {
                    BAIM.getInstance()
                            .setGMsgShield(
                            group.getID(), Integer.parseInt(IS_CALL));
                } else {
                    BAIM.getInstance().setGMsgShield(
                            group.getID(), Integer.parseInt(IS_NOT_CALL));
                }

                // 重新获取群消息免打扰列表
                mHandler.sendEmptyMessageDelayed(1, 500);

                // Updates only the in-memory group; this handler doesn't write it to the store.
                group.setIsCall(isCall);
            }
        });
    }

    /**
     * Opening the server-side history is handled in onClick through BAHistoryMsgActivity.go.
     */
    private void initMsgHistory() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_group_online_msg_history));
        holder.itemName.setText(R.string.im_text_online_msg_history);
        holder.itemIcon.setVisibility(View.VISIBLE);
        holder.parent.setOnClickListener(this);
    }
    // 群公告

    private void initqunGG() {
        // A click is handled in onClick, which opens a web page through toBaseWebLoaderAfterSend
        // with the group ID and name.
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_group_qunGG));
        if (group.getType() == 2) {
            holder.itemName.setText("签收通知");
        } else {
            holder.itemName.setText("签收通知");
        }
        holder.itemIcon.setVisibility(View.VISIBLE);
        holder.parent.setOnClickListener(this);
    }
    // 群共享文件

    private void initgxwj() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_group_gxwj));
        holder.itemName.setText("群共享");
        holder.itemIcon.setVisibility(View.VISIBLE);
        holder.parent.setOnClickListener(this);
        // The shared-files container is shown only for groups that are not discussions.
        if (group.getType() != 2) {
            findViewById(R.id.ll_gxwj).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_gxwj).setVisibility(View.GONE);
        }
    }

    /**
     * Also sets the member-list title, which differs for discussions; the name is editable (arrow
     * and click) for the owner or for any member of a discussion.
     */
    private void initGroupName() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_group_name));
        // Kept so the rename result can update the label directly.
        this.groupName = holder.itemInfo;

        if (group.getType() == 2) {
            tvAllMemberTitle.setText(R.string.im_all_member);
            holder.itemName.setText(R.string.im_text_discuss_name);
        } else {
            tvAllMemberTitle.setText(R.string.im_all_group_member);
            holder.itemName.setText(R.string.im_text_group_name);
        }
        if (group != null) {
            this.groupName.setText(group.getName());
        }
        if (isOwner || group.getType() == 2) {
            holder.itemIcon.setVisibility(View.VISIBLE);
            holder.parent.setOnClickListener(this);
        } else {
            holder.itemIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The arrow is shown only to the owner, while the click listener is set for all; the row and
     * its divider are hidden for discussions.
     */
    private void initGroupDesc() {
        ImageView line = (ImageView)findViewById(R.id.iv_group_info_divide);
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_group_description));
        this.groupDesc = holder.itemInfo;
        holder.itemName.setText(R.string.im_text_group_desc);
        if (group != null) {
            this.groupDesc.setText(group.getDesc());
        }
        if(isOwner){
            holder.itemIcon.setVisibility(View.VISIBLE);
        }else{
            holder.itemIcon.setVisibility(View.GONE);
        }

        holder.parent.setOnClickListener(this);

        if (group.getType() == 2) {
            line.setVisibility(View.GONE);
            holder.parent.setVisibility(View.GONE);
        }
    }

    /**
     * Loaded in initData from the store for the current user in this group.
     */
    private String selfNickName;

    private void initGroupNickName() {
        ImageView line = (ImageView)findViewById(R.id.iv_group_info_divide_1);
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_group_nickname));
        this.groupDesc = holder.itemInfo;
        holder.itemName.setText(R.string.im_text_group_nickname);

        // 展示自己在群里的昵称
        holder.itemInfo.setText(selfNickName);

        holder.itemIcon.setVisibility(View.VISIBLE);
        holder.parent.setOnClickListener(this);

        // Like the description row, the nickname row and its divider are hidden for discussions.
        if (group.getType() == 2) {
            line.setVisibility(View.GONE);
            holder.parent.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a broadcast says this group was deleted or left; returns the same result as
     * confirming the exit popup.
     */
    private void finishChatView() {
        if (backIntent == null) backIntent = new Intent();
        backIntent.putExtra(INTENT_KEY_IS_EXIT_GROUP, true);
        setResult(RESULT_OK, backIntent);
        finish();
    }

    private void initPopupWindow() {
        /* ============================ 弹出窗口 ============================ */
        initClearPopup();
        initExitPopup();
    }

    /**
     * Item one is a prompt drawn in the disabled colour, item two confirms, and cancel only
     * dismisses.
     */
    private void initClearPopup() {
        clearPopup = new BABottomPushPopupWindow(this);
        View popupView = clearPopup.initView(
                R.layout.im_popup_menu_two_select_item);
        TextView itemOne = (TextView)popupView.findViewById(R.id.tv_operation_item1);
        TextView itemTwo = (TextView)popupView.findViewById(R.id.tv_operation_item2);
        TextView itemCancel = (TextView)popupView.findViewById(R.id.tv_cancel_item);

        itemOne.setText(R.string.im_msg_history_clear_confirm);
        itemOne.setTextColor(getResources().getColor(R.color.colorPopupItemDisable));
        itemTwo.setText(R.string.im_clear_confirm_text);
        itemTwo.setTextColor(getResources().getColor(R.color.colorPopupItemConfirm));
        itemCancel.setText(R.string.im_text_cancel);
        itemCancel.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));

        itemTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPopup.dismiss();
                // 清除本地消息记录
                BADataHelper.clearGroupMsgHistory(
                        BAChatToGroupSettingsActivity.this, group.getID());
                // After local history is cleared, this broadcast lets other registered screens
                // react to the cleared history.
                Intent intent =
                        new Intent("com.bellelin.im.clearMsgHistory");
                sendBroadcast(intent);
            }
        });

        itemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPopup.dismiss();
            }
        });
    }

    /**
     * Prompt and button texts follow the same type and ownership rules as initExitBtn.
     */
    private void initExitPopup() {
        exitPopup = new BABottomPushPopupWindow(this);
        View popupView = exitPopup.initView(
                R.layout.im_popup_menu_two_select_item);
        TextView itemOne = (TextView)popupView.findViewById(R.id.tv_operation_item1);
        TextView itemTwo = (TextView)popupView.findViewById(R.id.tv_operation_item2);
        TextView itemCancel = (TextView)popupView.findViewById(R.id.tv_cancel_item);

        if (group.getType() == 2) {
            itemOne.setText(R.string.im_exit_discuss_confirm);
        } else if (isOwner) {
            itemOne.setText(R.string.im_delete_group_confirm);
        } else {
            itemOne.setText(R.string.im_exit_group_confirm);
        }
        itemOne.setTextColor(getResources().getColor(R.color.colorPopupItemDisable));
        if (isOwner && group.getType() != 2) {
            itemTwo.setText(R.string.im_text_dissolve);
        } else {
            itemTwo.setText(R.string.im_text_exit);
        }
        itemTwo.setTextColor(getResources().getColor(R.color.colorPopupItemConfirm));
        itemCancel.setText(R.string.im_text_cancel);
        itemCancel.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));

        itemTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPopup.dismiss();
                // The owner of a non-discussion group dissolves it; everyone else, including the
                // owner of a discussion, exits. The screen finishes at once without waiting for
                // the SDK's answer.
                if (isOwner &&
                    group.getType() != 2) {
                    BAIM.getInstance().deleteGroup(group.getID());
                } else {
                    BAIM.getInstance().exitGroup(group.getID());
                }
                if (backIntent == null) backIntent = new Intent();
                backIntent.putExtra(INTENT_KEY_IS_EXIT_GROUP, true);
                setResult(RESULT_OK, backIntent);
                finish();
            }
        });

        itemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPopup.dismiss();
            }
        });
    }

    /**
     * The open switch image means pinned; a missing recent entry counts as not pinned.
     */
    private void updateRecent() {
        if (recent == null || recent.getTopDate() == 0) {
            topRecent.setImageResource(R.drawable.im_switcher_close);
        } else {
            topRecent.setImageResource(R.drawable.im_switcher_open);
        }
    }

    /**
     * The open switch image means shielded, so it is the opposite of isCall.
     */
    private void updateNoCall() {
        if (isCall) {
            noCallButton.setImageResource(R.drawable.im_switcher_close);
        } else {
            noCallButton.setImageResource(R.drawable.im_switcher_open);
        }
    }

    /**
     * Fills the strip to exactly maxCount slots. Discussions reserve 1 slot (add), owners and
     * managers of groups reserve 2 (add and delete), and plain members reserve none. E.g. maxCount
     * 6, a manager and 10 users: 4 photos plus add and delete. With 2 users: 2 photos, add,
     * delete, and 2 blank fillers.
     */
    private void initUserPhotos() {
        llGroupMemberPhotos.removeAllViews();
        if (users == null || users.size() == 0) return;

        int maxCount = calculateDisplayCount();
        int displayCount = maxCount;

        // 此时的 displayCount 为从用户列表可放置的头像个数
        // 考虑到最后的添加成员、删除成员按钮还会占用位置，需要将 diplayCount 减去相应的值
        // 首先判断是否需要加载 加、减成员按钮
        //      群里的普通成员不显示
        boolean hasUserManageGroupAuth =
                isOwner || mgrList.contains(selfID) ? true : false;

        if (group.getType() == 2) {
            displayCount -= 1;
        } else if (hasUserManageGroupAuth) {
            displayCount -= 2;
        }
        if (displayCount > users.size()) {
            displayCount = users.size();
        }

        // 接着构造用户列表
        for (int i = 0; i < displayCount; i++) {
            llGroupMemberPhotos.addView(createUserPhotoView(users.get(i)));
        }

        // 添加成员按钮、删除成员按钮也占位
        int usedCount = displayCount;
        if (group.getType() == 2 || hasUserManageGroupAuth) {
            llGroupMemberPhotos.addView(createAddMemberView());
            usedCount += 1;
        }
        if (hasUserManageGroupAuth && group.getType() != 2) {
            llGroupMemberPhotos.addView(createDeleteMemberView());
            usedCount += 1;
        }
        // Empty placeholders fill the unused slots so every cell keeps the same weighted width.
        for (int i = 0; i < maxCount - usedCount; i++) {
            llGroupMemberPhotos.addView(createUserPhotoView(null));
        }
    }

    /**
     * Width 0 with weight 1 makes all cells share the row equally; a null user gives a blank
     * placeholder with no listener, and tapping one's own photo shows a toast instead of opening
     * details.
     */
    private View createUserPhotoView(BAUser user) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.im_user_photo_item, null);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        view.setLayoutParams(params);

        ImageView photo = (ImageView)view.findViewById(R.id.iv_user_photo);
        TextView nickName = (TextView)view.findViewById(R.id.tv_user_name);

        if (user != null) {
            //设置图片
            BAImageUtil.getInstance().setMemberItemPhoto(this,user,photo);
            
            // 昵称使用用户定义的，如果为空则使用用户的名字
            String nickNameStr = userNickMap.get(user.getID());
            nickName.setText(TextUtils.isEmpty(nickNameStr)
                    ? user.getName()
                    : nickNameStr);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selfID.equals(user.getID())) {
                        BAUtil.showToast(BAChatToGroupSettingsActivity.this,
                                R.string.im_can_not_chat_to_self);
                    } else {
                        BABusinessApi.goUserDetailActivity(
                                BAChatToGroupSettingsActivity.this, user.getID());
                    }
                }
            });
        }
        return view;
    }

    private View createAddMemberView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.im_user_photo_item, null);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        view.setLayoutParams(params);

        ImageView photo = (ImageView)view.findViewById(R.id.iv_user_photo);
        photo.setImageResource(R.drawable.im_group_member_add);
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(R.string.im_text_add);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the picker when the group is already at capacity; the exclude map is
                // keyed by current member IDs so the picker can leave them out.
                if (group.getUserCount() <= users.size()) {
                    BAUtil.showToast(BAChatToGroupSettingsActivity.this, R.string.im_group_usercount_top);
                    return;
                }
                // 转换ID列表, 将本已存在的去除
                HashMap<String, Object> exclude = new HashMap<>();
                for (BAUser contact : users) {
                    exclude.put(contact.getID(), "");
                }

                BABusinessApi.chooseMultiPerson(
                        BAChatToGroupSettingsActivity.this, exclude, REQUEST_FOR_ADD_MEMBERS);
            }
        });

        return view;
    }

    private View createDeleteMemberView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.im_user_photo_item, null);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        view.setLayoutParams(params);

        ImageView photo = (ImageView)view.findViewById(R.id.iv_user_photo);
        photo.setImageResource(R.drawable.im_group_member_delete);
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(R.string.im_text_delete);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectMode 2 with the own ID excluded; the result comes back as a
                // comma-separated ID string under REQUEST_FOR_DELETE_MEMBERS.
                Intent intent = new Intent(BAChatToGroupSettingsActivity.this,
                        BAGroupMembersActivity.class);
                intent.putExtra("selectMode", 2);
                intent.putExtra("contactID",
                        group.getID());
                intent.putExtra("excludedIDs",
                        selfID);

                startActivityForResult(intent, REQUEST_FOR_DELETE_MEMBERS);
            }
        });

        return view;
    }

    /**
     * Reserves 24dp and gives each cell 60dp; e.g. width 1080 at density 3: (1080 - 72) / 180 =
     * 5.6, truncated to 5 slots.
     */
    private int calculateDisplayCount() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        float density = dm.density;
        int statusBarWidth = (int)(24 * density);
        int displayCount = (int)((width - statusBarWidth) / (60 * density));
        return displayCount;
    }

    /**
     * Dispatches by view ID; only rows given this listener reach here, and every branch reads the
     * loaded group.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_group_members) {
            Intent intent =
                    new Intent(this, BAGroupMembersActivity.class);
            intent.putExtra("contactID",
                    group.getID());
            intent.putExtra("selectMode", 0);
            startActivity(intent);
        } else if (id == R.id.view_group_name) {
            Intent intent = new Intent(this,
                    BAModifyGroupNameActivity.class);
            intent.putExtra("contactID",
                    group.getID());
            startActivityForResult(intent,
                    BAChatToGroupSettingsActivity.REQUEST_FOR_MODIFY_GROUP_NAME);
        } else if (id == R.id.view_group_description) {
            Intent intent =
                    new Intent(this, BAModifyGroupDescActivity.class);
            intent.putExtra("contactID",
                    group.getID());
            startActivityForResult(intent,
                    BAChatToGroupSettingsActivity.REQUEST_FOR_MODIFY_GROUP_DESC);
        } else if (id == R.id.view_group_online_msg_history) {
            // The literal arguments are passed through to BAHistoryMsgActivity.go unchanged.
            BAHistoryMsgActivity.go(this, 2, group.getID(), "1", "");
        } else if (id == R.id.view_trans_group_owner) {
            Intent intent = new Intent(this, BAGroupMembersActivity.class);
            intent.putExtra("contactID", group.getID());
            intent.putExtra("selectMode", BAGroupMembersActivity.MODE_CHANGE_OWNER);
            startActivityForResult(intent, REQUEST_FOR_CHANGE_OWNERS);
        } else if (id == R.id.view_clear_local_msg) {
            // Confirmation happens inside the popup; nothing is cleared by this click alone.
            clearPopup.show(this);
        } else if (id == R.id.tv_exit_group) {
            exitPopup.show(this);
        } else if (id == R.id.view_group_nickname) {
            Intent intent =
                    new Intent(this, BAModifyGroupNicknameActivity.class);
            intent.putExtra("contactID",
                    group.getID());
            intent.putExtra("groupNickname", selfNickName);
            startActivityForResult(intent,
                    BAChatToGroupSettingsActivity.REQUEST_FOR_MODIFY_GROUP_NICKNAME);
        } else if (id == R.id.view_group_set_manager) {
            Intent intent = new Intent(this, BAGroupMembersActivity.class);
            intent.putExtra("contactID", group.getID());
            intent.putExtra("selectMode", BAGroupMembersActivity.MODE_SET_MANAGER);
            startActivity(intent);
        } else if (id == R.id.view_group_qunGG) {
            //  跳转webview
            BABusinessApi.toBaseWebLoaderAfterSend(this, group.getID(), "1", group.getName());
        } else if (id == R.id.view_group_gxwj) {
            //   跳转webview
            BABusinessApi.toBaseWebLoader(this, "群共享文件", group.getID(), "1", group.getName());
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the isRegister guard makes the call harmless
        // when nothing is registered.
        super.onDestroy();
        unregisterReceiver();
    }

    // 注册的广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A group-info update with a matching ID (case-insensitive) reloads the group and
            // redraws; any of the other registered actions (delete, exit, exited) closes the
            // screen when its ID matches.
            if (intent.getAction().equals("com.bellelin.im.onGroupInfoUpdated")) {
                String gid = intent.getStringExtra("groupID");
                if (group.getID().equalsIgnoreCase(gid)) {
                    // 群信息有更新
                    group = BADataHelper.getGroupByID(context, gid);
                    initUI();
                }
            } else {
                String gid = intent.getStringExtra("groupID");
                // 解散或者退出群成功
                if (!TextUtils.isEmpty(gid) && gid.equalsIgnoreCase(group.getID())) {
                    finishChatView();
                }
            }
        }
    };

    /**
     * Guard so registerReceiver and unregisterReceiver each act only once per registration.
     */
    private boolean isRegister = false;

    private void registerReceiver() {
        if (isRegister) return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellelin.im.onDeleteGroup");
        intentFilter.addAction("com.bellelin.im.onExitGroup");
        intentFilter.addAction("com.bellelin.im.onExitedGroup");
        intentFilter.addAction("com.bellelin.im.onGroupInfoUpdated");
        registerReceiver(receiver, intentFilter);
        isRegister = true;
    }
    private void unregisterReceiver() {
        if (!isRegister) return;
        unregisterReceiver(receiver);
        isRegister = false;
    }

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Joins all local group IDs with "|", e.g. "g1|g2|g3", and asks the SDK for their
            // shield states.
            StringBuffer sb = new StringBuffer();
            List<BAGroup> list = BADataHelper.getGroups(BAChatToGroupSettingsActivity.this);
            for (int i = 0; i < list.size(); i++) {
                if (i != list.size() - 1) {
                    sb.append(list.get(i).getID()).append("|");
                } else {
                    sb.append(list.get(i).getID());
                }
            }
            BAIM.getInstance().getShield(sb.toString()); // 获取群消息打扰列表
        }
    };

    // 对群成员进行排序；群主第一个；管理员紧随其后；其余按 ID 排序
    private void sortUserList() {
        // Comparator: the owner sorts first, then managers, then the rest by ascending ID string;
        // e.g. owner o, manager m, members b and a give [o, m, a, b].
        if (users == null || users.size() == 0 || group == null) return;
        Collections.sort(users, new Comparator<BAUser>() {
            @Override
            public int compare(BAUser lhs, BAUser rhs) {
                String lID = lhs.getID();
                String rID = rhs.getID();
                // 将群主放在第一位
                if (lID.equals(group.getOwnerID())) return -1;
                if (rID.equals(group.getOwnerID())) return 1;

                // With no manager list, everyone except the owner is ordered by ID alone.
                if (mgrList == null) return lID.compareTo(rID);
                // 群管理员紧随其后
                if (mgrList.contains(lID) != mgrList.contains(rID))
                    return mgrList.contains(lID) ? -1 : 1;

                // 全局排序、原则上只需要根据 Id 排序
                return lID.compareTo(rID);
            }
        });
    }
}
