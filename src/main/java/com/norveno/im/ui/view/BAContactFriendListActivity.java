/*
 * Shows friend groupings and, after a tap, the friends inside one grouping, all in the same list.
 * currentContactID records which level is shown. Tapping a grouping row (type 9) drills in,
 * tapping a friend row (type 13) opens the user detail screen, and back returns to the top level
 * before leaving. If bit 0x400 of the client flag is clear, friend rows can be swiped to remove
 * them from the grouping shown, and the receiver reloads that grouping when the SDK broadcasts
 * success.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAContact;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;

import java.util.ArrayList;
import java.util.List;

public class BAContactFriendListActivity extends BABaseContactListActivity {
    /**
     * Holds the ID of the grouping being shown. It equals intentContactID at the top level.
     */
    private String currentContactID;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.bellelin.im.OnDeleteFriendFromGroupingOK".equals(action)) {
                // The current grouping is reloaded with type 9, the same type that grouping rows
                // carry.
                adapter.setContactList(presenter.getChildContacts(currentContactID, 9));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(intentContactID, intentContactType);
        initUI(intentContactID, intentContactType);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilding on restart also resets currentContactID in initUI, so returning to this
        // screen shows the top level.
        initData(intentContactID, intentContactType);
        initUI(intentContactID, intentContactType);
    }

    @Override
    protected void initUI(String currentContactID, int contactType) {
        super.initUI(currentContactID, contactType);
        // Records the level shown, which the receiver, the swipe delete and back all read.
        this.currentContactID = currentContactID;
        titleName.setText(R.string.im_contact_friend_grouping);
        titleRightFun1.setVisibility(View.VISIBLE);
        titleRightFun1.setText(R.string.im_contact_friend_manage);
        initSearchBar(findViewById(R.id.view_contact_list_search), 106, 0);
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BAContactFriendListActivity.this, BAFriendGroupingsActivity.class);
                startActivity(intent);
            }
        });
        // Swipe delete exists only when bit 0x400 is clear. For example, a flag of 0x401 has the
        // bit set, so no swipe menu is created.
        if ((BALoginInfos.getInstance().getClientFlag() & 0x400) == 0) {
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // Only friend rows (type 13) get a menu item; every other type gets an empty
                    // menu.
                    int type = menu.getViewType();
                    switch (type) {
                        case 13:
                            createMenu(menu, getString(R.string.im_text_delete));
                            break;
                    }
                }

                private void createMenu(SwipeMenu menu, String text) {
                    SwipeMenuItem item1 = new SwipeMenuItem(BAContactFriendListActivity.this);
                    item1.setBackground(new ColorDrawable(Color.RED));
                    // The button is 90 dp wide, converted to pixels for the screen density.
                    item1.setWidth(BAUtil.dp2px(BAContactFriendListActivity.this, 90));
                    item1.setTitle(text);
                    item1.setTitleSize(18);
                    item1.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item1);
                }
            };
            swipeMenuListView.setMenuCreator(creator);
            swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    BAContact item = adapter.getItem(position);
                    switch (item.getItemType()) {
                        case 13:
                            List<String> list = new ArrayList<String>(1);
                            list.add(item.getID());
                            // The friend is removed from the grouping on screen (the field, not
                            // initUI's parameter). The list refreshes when OnDeleteFriendFromGroupingOK arrives.
                            BAIM.getInstance().removeFriendFromGrouping(BAContactFriendListActivity.this.currentContactID, list);
                            break;
                    }
                    return false;
                }
            });
        }
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int truePos = position - 1;
                int viewType = adapter.getItemViewType(truePos);
                BAContact item = adapter.getItem(truePos);
                // Type 9 drills into a grouping within this same activity, and type 13 leaves for
                // the user's detail screen.
                switch (viewType) {
                    case 9:
                        // The field is updated before the reload, so back, delete and the receiver
                        // all target the grouping now shown.
                        BAContactFriendListActivity.this.currentContactID = item.getID();
                        adapter.setContactList(presenter.getChildContacts(item.getID(), item.getItemType()));
                        titleName.setText(item.getName());
                        break;
                    case 13:
                        BABusinessApi.goUserDetailActivity(context, item.getID());
                        break;
                    default:
                        break;
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellelin.im.OnDeleteFriendFromGroupingOK");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onNavigateClick(BAContact contact) {
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the top level whenever the screen shows a grouping other than
        // intentContactID. For example, intentContactID "A" with "B" shown reloads "A". When "A"
        // is already shown, the activity closes normally.
        if (currentContactID != null && (intentContactID == null || !intentContactID.equals(currentContactID))){
            adapter.setContactList(presenter.getChildContacts(intentContactID, intentContactType));
            titleName.setText(R.string.im_contact_friend_grouping);
            currentContactID = intentContactID;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
