/*
 * Shows a group's members in a list and, depending on the "selectMode" intent extra, opens a
 * member's details, returns one picked member ID, collects several IDs, or asks the SDK to
 * transfer ownership or to grant or revoke a manager. initData loads the members, manager IDs and
 * nicknames once into lists held by both this activity and the adapter, then sorts them so the
 * owner and managers come first. The search bar opens a search screen, and its result in
 * onActivityResult feeds the same owner and manager actions as a list tap. Broadcasts confirming
 * an owner change or manager update dismiss the waiting dialog; the manager broadcast also updates
 * mgrList, re-sorts and refreshes the list. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norveno.im.R;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.interfaces.BISelectModeChecker;
import com.norveno.im.ui.adapter.BAGroupMemberAdapter;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 展示群成员列表
 */

public class BAGroupMembersActivity extends BABaseActivity implements BISelectModeChecker {
    /**
     * These mode values are also the request codes for the search screen, so onActivityResult's
     * switch uses the same constants.
     */
    public static final int MODE_CHANGE_OWNER = 10001;/** 修改群所有者模式 */
    public static final int MODE_SET_MANAGER = 10002;/** 设置群管理员模式 */
    public static final int MODE_DELETE_MANAGER = 10003;/** 撤销群管理员模式 */

    private Context mContext;
    ListView lvMemberList;

    /**
     * 0 when the extra is missing; item taps branch on 2, 1, MODE_CHANGE_OWNER and
     * MODE_SET_MANAGER, and every other value opens the member's details.
     */
    private int selectMode;
    private BAGroup group;
    private BAGroupMemberAdapter adapter;
    /**
     * sortUserList and the broadcast receiver change these lists in place and then call
     * notifyDataSetChanged instead of passing them to the adapter again.
     */
    private List<BAUser> userList;
    private List<String> mgrList;
    /**
     * IDs picked in mode 2; read by the adapter through isSelected and replaced by the list
     * returned from search.
     */
    private List<String> selectedUsers;
    /**
     * Filled only when search is opened; it is sent to search as EXSELECT_ID_LIST and read by the
     * adapter through isInExcludedList.
     */
    private List<String> excludedUsers;
    private String selfID;
    private Map<String, String> userNickMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_group_members);

        lvMemberList = (ListView) findViewById(R.id.lv_member_list);

        initTitleView(findViewById(R.id.view_group_member_title));
        initSearchBar(findViewById(R.id.view_group_member_search), 102, 0);

        // initData must run first because initUI and setListeners use the adapter, group and
        // selectMode it sets.
        initData();
        initUI();
        setListeners();

        registerBC();
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        mContext = this;
        selectedUsers = new ArrayList<>();
        excludedUsers = new ArrayList<>();
        selfID = BALoginInfos.getInstance().getUserID();
        selectMode = getIntent().getIntExtra("selectMode", 0);
        String groupID = getIntent().getStringExtra("contactID");

        // Group comes from the local database; most later code uses it without a null check, so
        // the passed contactID must resolve to a stored group.
        group = BADataHelper.getGroupByID(this, groupID);

        adapter = new BAGroupMemberAdapter(this, this);
        adapter.setGroup(group);
        userList = new ArrayList<>();
        mgrList = new ArrayList<>();
        // The three empty containers are filled by this call before they are handed to the
        // adapter.
        BABusinessApi.loadGroupMembers(this, groupID, userList, mgrList, userNickMap);
        adapter.setMgrList(mgrList);
        adapter.setUserList(userList);
        adapter.setUserNickMap(userNickMap);

        int fromWhere = getIntent().getIntExtra("from_where", 0);

        // The @everyone entry is added only when the screen is opened with from_where 1 and the
        // current user owns the group.
        if (1 == fromWhere) {
            if(BALoginInfos.getInstance().getUserID().equals(group.getOwnerID())) {
                // 添加所有人
                adapter.addAtEveryone();
            }
        }

        // Sorting after loading puts an @everyone entry, the owner and then the managers at the
        // top.
        sortUserList();
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        lvMemberList.setAdapter(adapter);
        // Title is first chosen from the group type, then overridden for the owner-change and
        // set-manager modes.
        if (group.getType() == 2) {
            titleName.setText(R.string.im_all_member);
        } else {
            titleName.setText(R.string.im_all_group_member);
        }

        if (selectMode == MODE_CHANGE_OWNER) {
            titleName.setText(R.string.im_click_change_owner);
        } else if (selectMode == MODE_SET_MANAGER) {
            titleName.setText(R.string.im_click_set_manager);
        }
        // In mode 2 the confirm button starts hidden and appears only once something is selected.
        if(selectMode == 2) {
            titleRightFun1.setText(R.string.im_text_ensure);
            titleRightFun1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        lvMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BAUser user = adapter.getItem(position);
                if (selectMode == 2) {

                    // In mode 2, for groups whose type is not 2, the owner can never be picked,
                    // and managers can be picked only when the current user is the owner.
                    if(group != null && group.getType() != 2) {
                        if(user.getID().equals(group.getOwnerID())) {
                            return;
                        } else if(!BAIM.getInstance().getLoginInfo().getUserID().equals(group.getOwnerID()) && mgrList.contains(user.getID())) {
                            return;
                        }
                    }

                    // A tap toggles membership in selectedUsers, so tapping the same member twice
                    // leaves it unselected.
                    if (isSelected(user.getID())) {
                        selectedUsers.remove(user.getID());
                    } else {
                        selectedUsers.add(user.getID());
                    }

                    adapter.notifyDataSetChanged();

                    if (selectedUsers.size() > 0) {
                        titleRightFun1.setVisibility(View.VISIBLE);
                    } else {
                        titleRightFun1.setVisibility(View.INVISIBLE);
                    }
                } else if (selectMode == 1) {

                    // Mode 1 returns the tapped ID as "selectResult" and closes at once.
                    Intent intent = new Intent();
                    intent.putExtra("selectResult", user.getID());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if(selectMode == MODE_CHANGE_OWNER) {
                    if (selfID.equals(user.getID())) {
                        BAUtil.showToast(BAGroupMembersActivity.this, R.string.im_group_owner_forbid_change_to_self);
                    } else {
                        // The waiting dialog is shown only when the call returns 0; it is
                        // dismissed by the onChangeOwner broadcast, which also closes the screen.
                        int result = BAIM.getInstance().changeOwnerWithUser(group.getID(), user);
                        if (result == 0) {
                            getWaitingDialog().show();
                        }
                    }
                } else if(selectMode == MODE_SET_MANAGER) {
                    if(user.getID().equals(group.getOwnerID())) {
                        BAUtil.showToast(mContext, R.string.im_set_manager_error);
                    } else {
                        List<String> userIDList = new ArrayList<>();
                        userIDList.add(user.getID());
                        // bSet is true to grant and false to revoke: if mgrList holds "u5",
                        // tapping u5 revokes; otherwise it grants.
                        boolean bSet = !(mgrList != null && mgrList.contains(user.getID()));
                        BAIM.getInstance().setGroupManager(group.getID(), userIDList, bSet);
                        getWaitingDialog().show();
                    }
                } else {
                    // Default mode opens the member's detail page, except for the current user.
                    if (selfID.equals(user.getID())) {
                        BAUtil.showToast(mContext, R.string.im_can_not_chat_to_self);//不能跟自己聊天
                    } else {
                        BABusinessApi.goUserDetailActivity(mContext, user.getID());
                    }
                }
            }
        });
        // Every search request carries this group's ID; the mode decides the search mode,
        // exclusions and whether a result is expected.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BAGroupMembersActivity.this,
                        BASearchActivity.class);
                intent.putExtra("SEARCH_TYPE", 102);
                intent.putExtra("SPECIAL", "GROUP_MEMBERS");
                intent.putExtra("SEARCH_ID", group.getID());
                if(selectMode == 0) {
                    intent.putExtra("SEARCH_MODE", 0);
                    BAGroupMembersActivity.this.startActivity(intent);
                } else if(selectMode == MODE_CHANGE_OWNER) {
                    // The owner is excluded so the search cannot offer ownership to the current
                    // owner.
                    excludedUsers.add(group.getOwnerID());
                    intent.putExtra("SEARCH_MODE", 1);
                    intent.putStringArrayListExtra("EXSELECT_ID_LIST",(ArrayList<String>)excludedUsers);
                    startActivityForResult(intent, MODE_CHANGE_OWNER);
                } else if(selectMode == MODE_SET_MANAGER) {
                    // Cleared and rebuilt from current managers plus the owner, so the exclusions
                    // follow mgrList each time search opens.
                    excludedUsers.clear();
                    excludedUsers.addAll(mgrList);
                    if(!excludedUsers.contains(group.getOwnerID())) {
                        excludedUsers.add(group.getOwnerID());
                    }
                    intent.putExtra("SEARCH_MODE", 1);
                    intent.putStringArrayListExtra("EXSELECT_ID_LIST",(ArrayList<String>)excludedUsers);
                    startActivityForResult(intent, MODE_SET_MANAGER);
                } else if(selectMode == 2) {
                    // The owner is always excluded; current managers are excluded too only when
                    // the current user is a manager.
                    excludedUsers.add(group.getOwnerID());
                    if(mgrList.contains(selfID)) {
                        excludedUsers.addAll(mgrList);
                    }
                    intent.putStringArrayListExtra("EXSELECT_ID_LIST", (ArrayList<String>) excludedUsers);
                    intent.putExtra("SEARCH_MODE", 2);
                    // The current selection is passed in and comes back as SELECT_ID_LIST_BACK
                    // under request code MODE_DELETE_MANAGER.
                    intent.putStringArrayListExtra("SELECT_ID_LIST", (ArrayList<String>)selectedUsers);
                    startActivityForResult(intent, MODE_DELETE_MANAGER);
                }
            }
        });
        // The confirm button joins selected IDs with a trailing comma, e.g. ["a","b"] becomes
        // "a,b,".
        if (selectMode == 2) {
            titleRightFun1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder sb = new StringBuilder();
                    for (String id: selectedUsers) {
                        sb.append(id).append(",");
                    }
                    Intent intent = new Intent();
                    intent.putExtra("selectResult", sb.toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so data is only read after RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        String selectedUser;
        switch (requestCode) {
            case MODE_CHANGE_OWNER:
                selectedUser = data.getStringExtra("SELECT_ID_SINGLE");
                // Same self-check as a list tap; the search returns only an ID, so it is resolved
                // to a BAUser before the SDK call.
                if (BALoginInfos.getInstance().getUserID().equals(selectedUser)) {/** 不可以改变群主为自己 */
                    BAUtil.showToast(BAGroupMembersActivity.this, R.string.im_group_owner_forbid_change_to_self);
                    return;
                }
                BAUser changedOwner = BABusinessApi.getBAUserBySequenceId(selectedUser);
                int result = BAIM.getInstance().changeOwnerWithUser(group.getID(), changedOwner);
                if (result == 0) {
                    getWaitingDialog().show();
                }
                break;
            case MODE_SET_MANAGER:
                selectedUser = data.getStringExtra("SELECT_ID_SINGLE");
                // Mirrors the list-tap rule: the owner cannot become a manager, and bSet toggles
                // on current manager membership.
                if(selectedUser.equals(group.getOwnerID())) {
                    BAUtil.showToast(mContext, R.string.im_set_manager_error);
                } else {
                    List<String> userIDList = new ArrayList<>();
                    userIDList.add(selectedUser);
                    boolean bSet = !(mgrList != null && mgrList.contains(selectedUser));
                    BAIM.getInstance().setGroupManager(group.getID(), userIDList, bSet);
                    getWaitingDialog().show();
                }
                break;
            case MODE_DELETE_MANAGER:
                ArrayList<String> user = data.getStringArrayListExtra("SELECT_ID_LIST_BACK");
                // An empty list from search keeps the previous selection instead of clearing it.
                if(user.size() != 0) {
                    selectedUsers = user;
                }
                adapter.notifyDataSetChanged();

                // Confirm visibility is recomputed after the selection may have changed.
                if (selectedUsers.size() > 0) {
                    titleRightFun1.setVisibility(View.VISIBLE);
                } else {
                    titleRightFun1.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
    /**
     * Both actions carry a groupID, and the receiver ignores broadcasts for other groups.
     */
    private void registerBC() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.onChangeOwner");
        filter.addAction("com.bellelin.im.OnSetGroupManagerOK");
        registerReceiver(receiver, filter);
    }

    private void unRegisterBC() {
        unregisterReceiver(receiver);
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A completed owner change for this group ends the screen, since the member roles
            // shown are out of date.
            if ("com.bellelin.im.onChangeOwner".equals(intent.getAction())) {
                String groupID = intent.getStringExtra("groupID");
                if (groupID != null && groupID.equals(group.getID())) {
                    getWaitingDialog().dismiss();
                    finish();
                }
            } else if("com.bellelin.im.OnSetGroupManagerOK".equals(intent.getAction())) {
                String groupID = intent.getStringExtra("groupID");
                ArrayList<String> userIDList = intent.getStringArrayListExtra("userIDList");
                // Defaults to false, so a broadcast without "isManager" removes the listed IDs
                // from mgrList.
                boolean isSetManager = intent.getBooleanExtra("isManager",false);
                if (groupID != null && groupID.equals(group.getID())) {
                    getWaitingDialog().dismiss();
                    if (isSetManager) {
                        mgrList.addAll(userIDList);
                    } else {
                        mgrList.removeAll(userIDList);
                    }
                    // Re-sorting is needed because manager membership decides the order below the
                    // owner.
                    sortUserList();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBC in onCreate.
        unRegisterBC();
    }

    @Override
    public int getSelectMode() {
        return selectMode;
    }

    @Override
    public boolean isInExcludedList(String userID) {
        return excludedUsers.contains(userID);
    }

    @Override
    public boolean isSelected(String userID) {
        return selectedUsers.contains(userID);
    }

    /**
     * Order is "-1" first, then the owner, then managers, then ascending ID; e.g. owner "o",
     * managers ["m"], others "z","a" gives o, m, a, z.
     */
    private void sortUserList() {
        // Empty lists or a missing group are left untouched.
        if (userList == null || userList.size() == 0 || group == null) {
            return;
        }

        // "-1" (@everyone) first, then the owner, then managers, then by ID
        Collections.sort(userList, new Comparator<BAUser>() {
            @Override
            public int compare(BAUser user1, BAUser user2) {
                String user1ID = user1.getID();
                String user2ID = user2.getID();
                if (user1ID.equals("-1")) {
                    return -1;
                }
                if (user2ID.equals("-1")) {
                    return 1;
                }
                if (user1ID.equals(group.getOwnerID())) {
                    return -1;
                }
                if (user2ID.equals(group.getOwnerID())) {
                    return 1;
                }
                // Without manager data the rest fall back to plain ID order.
                if(mgrList == null) return user1ID.compareTo(user2ID);
                if (mgrList.contains(user1ID) && !mgrList.contains(user2ID)) {
                    return -1;
                }
                if (mgrList.contains(user2ID) && !mgrList.contains(user1ID)) {
                    return 1;
                }
                // String comparison, so IDs sort lexically: "10" comes before "9".
                return user1ID.compareTo(user2ID);
            }
        });
    }
}
