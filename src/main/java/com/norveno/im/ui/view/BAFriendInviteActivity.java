/*
 * Lists the friend invitations stored locally and lets the user swipe a row to delete it from the
 * database. Tapping a row opens BAHandleInviteActivity for that invitation. On start, every
 * invitation in state 1000 is rewritten to state 10001 before the adapter is built. A receiver
 * registered once in onCreate and removed in onDestroy reloads the whole invitation list whenever
 * either of its two actions arrives.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norveno.im.R;
import com.norveno.im.ui.adapter.BAFriendInviteAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellelin.basdk.data.BAFriendInvitation;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.ArrayList;

/**
 * 类描述：新的好友类
 */

public class BAFriendInviteActivity extends BABaseActivity {

    private PullToRefreshListView pullToRefreshListView;
    private SwipeMenuListView listView;//ListView
    private ArrayList<BAFriendInvitation> friendInvitations;
    private BAFriendInviteAdapter adapter;
    private Context context;
    /**
     * Keeps register from adding the receiver twice and unRegister from removing one that was
     * never added.
     */
    private boolean isRegister;

    /**
     * Request code passed when BAHandleInviteActivity is started for a tapped invitation.
     */
    public static final int REQUEST_CODE = 11000;//请求处理邀请请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_friend_invite);
        context = this;
        initTitleView(this.findViewById(R.id.invite_title_view));
        titleName.setText(R.string.im_text_new_friend);
        initListView();
        register();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListView() {
        pullToRefreshListView = this.findViewById(R.id.invite_list_view);
        // Pulling is disabled; the wrapper is used only to reach the SwipeMenuListView it
        // contains.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = pullToRefreshListView.getRefreshableView();

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.colorSwipeMenuDelete)));
                // set item width
                deleteItem.setWidth((int) context.getResources().getDimension(R.dimen.recent_swipe_menu_normal_width));
                // set item title
                deleteItem.setTitle(R.string.im_text_delete);
                // set item title font size
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        friendInvitations = BADataHelper.getAllFriendInvitation(context);
        // Must run after the list is loaded, because it walks friendInvitations.
        setInvitationRead();
        adapter = new BAFriendInviteAdapter(this, friendInvitations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
                Intent intent = new Intent(BAFriendInviteActivity.this, BAHandleInviteActivity.class);
                // The click position is shifted down by one before indexing, so position 0 is
                // treated as a row ahead of the first invitation; tapping n = 1 opens
                // friendInvitations.get(0).
                intent.putExtra("friendInvitation", (Parcelable) friendInvitations.get(n - 1));
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Deletes by the invitation's user ID, then removes the same entry from the
                // in-memory list so the adapter shows the change without a reload.
                BAFriendInvitation invitation = friendInvitations.get(position);
                BADataHelper.deleteFriendInvitation(context, invitation.getUserId());
                friendInvitations.remove(position);
                adapter.notifyDataSetChanged();
                // Returning false lets the swipe list close the menu.
                return false;
            }
        });
    }

    /**
     * 将邀请状态为待处理的修改为已阅读
     */
    private void setInvitationRead() {
        int size = friendInvitations.size();
        for (int i = 0; i < size; i++) {
            BAFriendInvitation invitation = friendInvitations.get(i);
            // Only entries in state 1000 are written; all others keep their stored state.
            if (invitation.getState() == 1000) {
                BADataHelper.updateFriendInvitationState(context, invitation.getUserId(), 10001);
            }
        }
    }

    /**
     * 注册广播接收器
     */
    private void register() {
        if (isRegister)
            return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellelin.im.allowOrRefuseInvite");
        intentFilter.addAction("com.bellelin.im.inviteFriendPIVR");
        registerReceiver(receiver, intentFilter);
        isRegister = true;
    }

    /**
     * 取消注册广播接收器
     */
    private void unRegister() {
        if (isRegister)
            unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            // The action is not examined, so both registered actions trigger a full reload. The
            // field is reassigned as well, so the click and menu handlers index the same new list
            // that the adapter receives.
            friendInvitations = BADataHelper.getAllFriendInvitation(BAFriendInviteActivity.this);
            adapter.setFriendInvitations(friendInvitations);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegister();
    }
}
