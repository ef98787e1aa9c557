/*
 * Lets the user pick a friend grouping, or create a new one, and returns the choice to the caller.
 * initData loads groupings from the local database and marks the row given by INTENT_KEY_INDEX.
 * Tapping a row returns that grouping and its position. The create entry opens a name dialog that
 * asks BAIM to create the grouping and shows a waiting dialog. The result then arrives as a
 * broadcast: the receiver reloads the groupings, selects the last one, returns it and finishes.
 * The receiver is registered in onCreate and unregistered in onDestroy.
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
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norveno.im.R;
import com.norveno.im.ui.adapter.BAFriendGroupSelectAdapter;
import com.norveno.im.ui.widget.BAClearEditText;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAFriendGrouping;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.List;

/**
 * 选择好友所在的分组的界面
 */
public class BAFriendGroupSelectActivity extends BABaseActivity {

    private BAFriendGroupSelectAdapter adapter;
    private List<BAFriendGrouping> groupingList;
    private TextView createNewGroup;
    private SwipeMenuListView listView;
    /**
     * Position of the initially selected grouping, taken from the intent with a default of 0.
     */
    private int index;
    private String userId;
    /**
     * Set once the receiver is registered; it keeps register from adding the receiver twice and
     * tells unRegister whether there is anything to remove.
     */
    private boolean isRegister;

    public static final String INTENT_KEY_USER_ID = "userID";
    public static final String INTENT_KEY_GROUP = "group";
    public static final String INTENT_KEY_INDEX = "index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_friend_grouping);
        initTitleView(findViewById(R.id.view_friend_grouping_title));
        titleName.setText(R.string.im_select_friend_grouping);
        createNewGroup = (TextView) findViewById(R.id.tv_create_new_grouping);
        listView = (SwipeMenuListView) findViewById(R.id.lv_friend_grouping_list);
        createNewGroup.setText(R.string.im_create_new_grouping);
        // initData runs before register because the receiver's onReceive uses adapter and
        // groupingList, which must exist by the time a broadcast can arrive.
        initData();
        setListener();
        register();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        userId = getIntent().getStringExtra(INTENT_KEY_USER_ID);
        index = getIntent().getIntExtra(INTENT_KEY_INDEX, 0);
        groupingList = BADataHelper.getFriendGroupings(this);
        adapter = new BAFriendGroupSelectAdapter(this);
        adapter.setIndex(index);
        adapter.setGroupingList(groupingList);
        listView.setAdapter(adapter);
    }

    private void setListener() {
        createNewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create mode passes a null id and null old name, so the dialog opens empty and
                // the confirm button calls createFriendGrouping.
                showEditViewDialog(BAFriendGroupSelectActivity.this.getString(R.string.im_please_enter_new_grouping_name), null, true, null);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getGroupByIndex reads the index stored in the adapter, so the tapped position
                // has to be set first.
                adapter.setIndex(position);
                Intent intent = new Intent();
                BAFriendGrouping grouping = adapter.getGroupByIndex();
                // If the adapter returns no grouping, RESULT_OK is still sent but without the
                // group and index extras, so the caller must check for them.
                if (grouping != null) {
                    intent.putExtra(INTENT_KEY_GROUP, grouping);
                    intent.putExtra(INTENT_KEY_INDEX, position);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void register() {
        if (isRegister) {
            return;
        }
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // 创建分组成功时调用
        intentFilter.addAction("com.bellelin.im.OnFriendGroupingCreateOK");
        registerReceiver(receiver, intentFilter);
        isRegister = true;
    }

    private void unRegister() {
        // The check matters because unregisterReceiver throws IllegalArgumentException for a
        // receiver that was never registered.
        if (isRegister) {
            // 取消广播注册
            unregisterReceiver(receiver);
        }
    }

    private void showEditViewDialog(String title, @Nullable final String id, final boolean isCreate, final String oldName) {
        final BAClearEditText editText = new BAClearEditText(this);
        editText.setSingleLine();
        // Names are single-line and capped at 20 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // In rename mode the field is prefilled with the current name so it can be edited in
        // place.
        editText.setText(TextUtils.isEmpty(oldName) ? "" : oldName);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(R.string.im_text_ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString().trim();
                        // A name that is empty after trimming shows a toast and sends nothing.
                        if (TextUtils.isEmpty(name)) {
                            BAUtil.showToast(BAFriendGroupSelectActivity.this, R.string.im_name_cannot_be_empty);
                            return;
                        }
                        if (isCreate) {
                            BAIM.getInstance().createFriendGrouping(name);
                        } else {
                            // A rename request is sent only when the trimmed name differs from the
                            // old one; otherwise a toast says the name is unchanged.
                            if (!name.equals(oldName)) {
                                BAIM.getInstance().renameFriendGrouping(id, name);
                            } else {
                                BAUtil.showToast(BAFriendGroupSelectActivity.this, R.string.im_default_grouping_name_not_changed);
                            }
                        }
                        dialog.dismiss();
                        // The waiting dialog stays up until the completion broadcast arrives and
                        // the receiver dismisses it.
                        getWaitingDialog().show();
                    }
                })
                .setNegativeButton(R.string.im_text_cancel, null)
                .show();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This is the only action added to the filter, so this branch handles every broadcast
            // the receiver gets.
            if (intent.getAction().equals("com.bellelin.im.OnFriendGroupingCreateOK")) {
                String id = intent.getStringExtra("groupingID");
                groupingList = BADataHelper.getFriendGroupings(context);
                adapter.setGroupingList(groupingList);
                getWaitingDialog().dismiss();
                Intent resultIntent = new Intent();
                // The last row is taken to be the new grouping: if the reload yields 4 groupings,
                // index 3 is selected and returned.
                adapter.setIndex(groupingList.size() - 1);
                BAFriendGrouping grouping = adapter.getGroupByIndex();
                if (grouping != null) {
                    resultIntent.putExtra(INTENT_KEY_GROUP, grouping);
                    resultIntent.putExtra(INTENT_KEY_INDEX, groupingList.size() - 1);
                }
                BAFriendGroupSelectActivity.this.setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the broadcast receiver registered in onCreate.
        unRegister();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
