/*
 * Shows one contact's profile, found by the "contactID" extra, and lets the viewer chat with them,
 * add or delete them as a friend, open more details, or change their friend grouping. onCreate
 * reads the cached user, asks BAIM to fetch all infos, registers a receiver, then fills the rows
 * through initUI. When a fetchUserInfos broadcast arrives, the receiver reloads the user and runs
 * initUI again. The grouping row is filled only in onResume, so it reloads each time the screen
 * comes back to the front. A friend deletion goes from the button through a confirm dialog to
 * BAIM, and the receiver handles the deleteFriend broadcast by refreshing the button.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.viewholder.BAItemBaseInfoHolder;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAFriendGrouping;
import com.bellelin.basdk.data.BAOrganize;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.List;

public class BAUserDetailActivity extends BABaseActivity {

    /**
     * Kept so the anonymous listeners can use the activity as a Context.
     */
    private Context context;
    /**
     * Null until the lookup by ID finds a cached record, so every init method checks it before
     * reading any fields.
     */
    private BAUser user;
    /**
     * userID comes from the launching intent. selfID is the logged-in user's ID, and it is
     * compared with the contact's ID to hide the actions on one's own profile.
     */
    private String userID, selfID;


    /**
     * Registered in onCreate and unregistered in onDestroy. A fetch result reloads the user and
     * redraws every row except the grouping row. A deletion shows a toast and rebuilds the friend
     * button. The three invite actions, the only other registered ones, just rebuild the button,
     * since friend status may have changed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.bellelin.im.fetchUserInfos".equals(intent.getAction())) {
                user = BABusinessApi.getBAUserBySequenceId(userID);
                initUI();
            } else if ("com.bellelin.im.deleteFriend".equals(intent.getAction())) {
                BAUtil.showToast(context, R.string.im_text_delete_success);
                initAddFriendBtn();
            } else {
                initAddFriendBtn();
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_activity_user_detail);
        context = this;

        initTitleView(findViewById(R.id.view_user_infos_title));
        titleName.setText(R.string.im_user_detail_infos);

        // Read before initUI because the add-friend and send-message buttons compare against it.
        selfID = BALoginInfos.getInstance().getUserID();
        userID = getIntent().getStringExtra("contactID");

        user = BABusinessApi.getBAUserBySequenceId(userID);
        // Fresh data reaches this screen only through the fetchUserInfos broadcast handled by the
        // receiver, which reloads the user from BABusinessApi and calls initUI again.
        BAIM.getInstance().fetchUserInfos(userID, BAUser.TAG_ALL_INFOS);
        registerBC();
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grouping row is refreshed here rather than in initUI, so a change made in the
        // grouping screen shows when this activity resumes.
        initGrouping();
    }

    private void registerBC() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellelin.im.fetchUserInfos");
        intentFilter.addAction("com.bellelin.im.deleteFriend");
        intentFilter.addAction("com.bellelin.im.inviteFriendMD");
        intentFilter.addAction("com.bellelin.im.inviteFriendPIVR");
        intentFilter.addAction("com.bellelin.im.inviteFriendNIVR");
        registerReceiver(receiver, intentFilter);
    }

    private void unRegisterBC() {
        unregisterReceiver(receiver);
    }

    /**
     * Called from onCreate and again from the receiver. Each call reapplies text, visibility and
     * listeners, and setOnClickListener replaces any earlier listener instead of adding another.
     */
    private void initUI() {
        initBaseInfo();
        initDept();
        initJob();
        initMobile();
        initMoreInfo();
        initAddFriendBtn();
        initSendMsgBtn();
        initRoomNo();
    }

    private void initBaseInfo() {
        View parent = findViewById(R.id.view_user_base_infos);
        ImageView userPhoto = (ImageView) parent.findViewById(R.id.iv_user_photo);
        TextView userName = (TextView) parent.findViewById(R.id.tv_user_name);
        TextView userSubName = (TextView) parent.findViewById(R.id.tv_user_subname);
        ImageView rightIcon = (ImageView) parent.findViewById(R.id.iv_user_base_info_right_icon);

        // With no cached user, the header keeps its layout defaults.
        if (user != null) {
            BAImageUtil.getInstance().setMemberItemPhoto(this, user, userPhoto);
            userName.setText(user.getName());
            userSubName.setText(user.getNote());
            userSubName.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
        }
    }

    private void initAddFriendBtn() {
        Button btn = (Button) findViewById(R.id.btn_user_info_add_friend);
        // The button shows only when bit 0x400 of the client flag is set. initGrouping uses the
        // opposite test, so the friend button and the grouping row are never visible together.
        if (((BALoginInfos.getInstance().getClientFlag() & 0x400) == 0)) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setVisibility(View.VISIBLE);
            // With no user, the button stays visible but gets no label or listener from this
            // method.
            if (user == null) {
                return;
            }
            // Hiding the button on one's own profile does not return, so the label and listener
            // below are still set.
            if (selfID.equals(user.getID())) {
                btn.setVisibility(View.GONE);
            }
            // Friend status is read once here and captured by the listener. The receiver calls
            // this method again after a deletion or invite, which renews the captured value.
            boolean isFriend = BADataHelper.isFriend(this, user.getID());
            if (isFriend) {
                btn.setText(R.string.im_text_delete_friend);
            } else {
                btn.setText(R.string.im_text_friend_add);
            }
            if (btn != null) {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A non-friend leads to the add-friend screen, with the whole user object
                        // passed as an extra. A friend leads to the delete confirmation.
                        if (!isFriend) {
                            if (null != user) {
                                Intent intent = new Intent(BAUserDetailActivity.this, BAAddFriendActivity.class);
                                intent.putExtra("contact", user);
                                startActivity(intent);
                            }
                        } else {
                            if (null != user) {
                                showDeleteDialog();
                            }
                        }
                    }
                });
            }
        }
    }

    private void initSendMsgBtn() {
        Button btn = (Button) findViewById(R.id.btn_user_info_send_msg);

        // Without a user ID, this method sets no listener on the button.
        if (user == null || user.getID() == null) {
            return;
        }
        if (selfID.equals(user.getID())) {
            btn.setVisibility(View.GONE);
        }
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When BAUtil.isSecurity returns true for this contact, a toast refuses the
                    // chat instead of opening it.
                    if (BAUtil.isSecurity(context, userID)) {
                        BAUtil.showToast(BAUserDetailActivity.this, R.string.im_text_chat_refuse);
                        return;
                    }
                    if (null != user) {
                        Intent intent = new Intent(BAUserDetailActivity.this, BAChatToPersonActivity.class);
                        intent.putExtra("contactID", user.getID());
                        // With CLEAR_TOP, an existing chat activity in the task comes forward and
                        // the activities above it are closed, instead of another one being
                        // stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void initDept() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_user_dept_item));
        holder.itemName.setText(R.string.im_text_dept);
        if (user != null) {
            // An empty department falls back to the first organization linked to the user;
            // otherwise the department is used as an organization ID. If neither lookup yields an
            // organization, the info text is left unchanged.
            if (user.getDepartment() == null || user.getDepartment().equals("")) {
                List<BAOrganize> orgs = BADataHelper.getOrgsByUserID(this, user.getID());
                if (orgs == null || orgs.size() == 0) {
                } else {
                    BAOrganize org = orgs.get(0);
                    holder.itemInfo.setText(org.getName());
                }
            } else {
                BAOrganize org = BADataHelper.getOrgByOrgID(this, user.getDepartment());
                if (org != null) {
                    holder.itemInfo.setText(org.getName());
                }
            }
        }
    }

    private void initJob() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_user_job_item));
        holder.itemName.setText(R.string.im_text_job);
        if (user != null) {
            holder.itemInfo.setText(user.getJob());
        }
    }

    private void initMobile() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_user_mobile_item));
        holder.itemName.setText(R.string.im_text_mobile);

        // Each row is gated by one bit of the show mask: bit 1 for mobile here, bit 8 for room
        // number, and bits 2 and 4 in the more-details screen. With the bit clear, a fixed notice
        // replaces the value even when there is no user.
        if (((BALoginInfos.getInstance().getUserInfoShowAce() & 1) != 0)) {
            if (user != null) {
                String mobile = user.getMobile();
                // No setText happens here; the row's text view and the number are both passed to
                // BAUtil.callPhone.
                BAUtil.callPhone(holder.itemInfo, mobile, this);
            }
        } else {
            holder.itemInfo.setText(R.string.im_forbid_show_user_infos);
        }
    }

    private void initRoomNo() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_user_room_no));
        holder.itemName.setText(R.string.im_text_room_no);

        if (((BALoginInfos.getInstance().getUserInfoShowAce() & 8) != 0)) {
            if (user != null) {
                holder.itemInfo.setText(user.getRoomNum());
            }
        } else {
            holder.itemInfo.setText(R.string.im_forbid_show_user_infos);
        }
    }

    private void initMoreInfo() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_user_more_info_item));
        holder.itemName.setText(R.string.im_msg_more);
        // This row opens the more-details screen with the same contactID, even when no cached user
        // was found.
        holder.itemIcon.setVisibility(View.VISIBLE);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BAUserDetailMoreActivity.class);
                intent.putExtra("contactID", userID);
                startActivity(intent);
            }
        });
    }

    private void initGrouping() {
        View parent = findViewById(R.id.view_user_grouping_item);

        // For a user with no groupings, the row prompts to add one. Otherwise it shows the first
        // grouping, and a grouping whose ID is empty gets the default-grouping label. Without a
        // user, the row shows its name but gets no info or listener.
        if (((BALoginInfos.getInstance().getClientFlag() & 0x400) != 0)) {
            parent.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.VISIBLE);
            BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(parent);
            holder.itemName.setText(R.string.im_text_grouping);
            if (user != null) {
                List<BAFriendGrouping> groupings = BADataHelper.getGroupingsByUserID(this, user.getID());
                if (groupings == null || groupings.size() == 0) {
                    holder.itemInfo.setText(R.string.im_text_add_to_grouping);
                } else {
                    if (TextUtils.isEmpty(groupings.get(0).getID())) {
                        holder.itemInfo.setText(R.string.im_contact_friend_grouping_default);
                    } else {
                        holder.itemInfo.setText(groupings.get(0).getName());
                    }

                }

                holder.itemIcon.setVisibility(View.VISIBLE);
                holder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BAUserDetailActivity.this, BAFriendGroupingsActivity.class);
                        intent.putExtra("mode", 1);
                        intent.putExtra("userID", userID);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.im_text_reminder).setMessage(R.string.im_text_delete_friend_info).setNegativeButton(R.string.im_text_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton(R.string.im_text_ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The deletion needs the current grouping ID, which is taken from the user's first
                // grouping. If the user has none, the dialog just closes and nothing is deleted.
                List<BAFriendGrouping> groupings = BADataHelper.getGroupingsByUserID(BAUserDetailActivity.this, user.getID());
                String currentGroupingID = "";
                if (groupings == null || groupings.size() == 0) return;

                // A null ID also becomes "", because TextUtils.isEmpty treats null as empty.
                currentGroupingID = TextUtils.isEmpty(groupings.get(0).getID()) ? "" : groupings.get(0).getID();

                // The receiver handles any deleteFriend broadcast that follows with a toast and a
                // rebuilt friend button.
                BAIM.getInstance().deleteFriend(user.getID(), user.getName(), currentGroupingID);
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the single registerBC call in onCreate.
        unRegisterBC();
    }
}
