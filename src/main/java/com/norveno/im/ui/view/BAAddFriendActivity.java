/*
 * Screen for sending a friend invitation to the contact passed in the launching intent under
 * "contact". It prefills a verification message with the signed-in user's name, shows the contact,
 * and preselects the first stored friend grouping. Tapping the grouping row opens a picker whose
 * result updates groupId and index, and the title button sends the invite with the current groupId
 * and message. A receiver registered in onCreate waits for the invite broadcast, then shows a
 * success toast and closes the screen. onDestroy unregisters that receiver, and isRegister keeps
 * registration and unregistration from running twice.
 */
package com.norveno.im.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.viewholder.BAItemBaseInfoHolder;
import com.norveno.im.ui.viewholder.BAUserBaseInfoHolder;
import com.norveno.im.ui.widget.BAClearEditText;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAFriendGrouping;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.List;

/**
 * 添加联系人界面
 */
public class BAAddFriendActivity extends BABaseActivity {

    /**
     * Request code that links the grouping picker's result in onActivityResult back to the launch
     * in initGrouping.
     */
    private static final int REQUEST_CODE = 1111;
    // 验证描述
    private BAClearEditText desc;
    // 分组数据列表对象
    private List<BAFriendGrouping> groupings;
    // 添加到的分组Id
    private String groupId = "";
    // 分组进入存储
    private int index = 0;
    // 是否初始化广播
    private boolean isRegister;
    // 用户对象
    private BAUser user;
    // 选择分组文字holder
    private BAItemBaseInfoHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_add_friend);
        user = getIntent().getParcelableExtra("contact");
        desc = (BAClearEditText) findViewById(R.id.add_desc);
        String prefix = getResources().getString(R.string.im_text_i_am);
        // The message starts as the localized prefix joined directly to the user name, with no
        // separator added here.
        desc.setText(prefix + (BALoginInfos.getInstance().getUserName()));
        // Moving the cursor to the end of the prefilled text makes typing append to it instead of
        // inserting at the start.
        desc.setSelection(desc.getText().toString().length());
        initTitleView(findViewById(R.id.add_title_view));
        // The back button is turned into a text-only Cancel by setting its label and clearing all
        // four compound drawables.
        titleBackBtn.setText(R.string.im_text_cancel);
        titleBackBtn.setCompoundDrawables(null, null, null, null);
        titleRightFun1.setVisibility(View.VISIBLE);
        titleRightFun1.setText(R.string.im_chat_send_text_btn);
        titleName.setText(R.string.im_text_friend_add);
        initUserInfo();
        initGrouping();
        setListener();
        register();
    }

    private void initUserInfo() {
        BAUserBaseInfoHolder holder = new BAUserBaseInfoHolder(findViewById(R.id.add_user_info));
        BAImageUtil.getInstance().setMemberItemPhoto(this, user, holder.userPhoto);
        holder.userName.setText(user.getName());
        holder.rightIcon.setVisibility(View.GONE);
    }

    private void initGrouping() {
        holder = new BAItemBaseInfoHolder(findViewById(R.id.add_user_grouping_item));
        holder.itemName.setText(R.string.im_text_grouping);

        if (user != null) {
            groupings = BADataHelper.getFriendGroupings(this);
            if (groupings == null || groupings.size() == 0){
                //如果没有分组，默认是选择分组
                holder.itemInfo.setText(R.string.im_text_add_to_grouping);
            }else{
                // An empty ID on the first grouping marks the default grouping, so groupId keeps
                // its initial empty string and the row shows the default label.
                if (TextUtils.isEmpty(groupings.get(0).getID())) {
                    //表示默认分组
                    holder.itemInfo.setText(R.string.im_contact_friend_grouping_default);
                } else {
                    holder.itemInfo.setText(groupings.get(0).getName());
                    groupId = groupings.get(0).getID();
                }
            }
            holder.itemIcon.setVisibility(View.VISIBLE);
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BAAddFriendActivity.this, BAFriendGroupSelectActivity.class);
                    intent.putExtra("userID", BALoginInfos.getInstance().getUserID());
                    // The position from the last pick is sent with the request; it stays 0 until a
                    // result arrives in onActivityResult.
                    intent.putExtra("index", index);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
        }
    }

    private void setListener() {
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            /**
             * 邀请按钮监听器
             */
            @Override
            public void onClick(View v) {
                // This call only sends the invitation; the screen closes when the matching
                // broadcast reaches receiver, not when this call returns.
                BAIM.getInstance().inviteFriend(user.getID(),
                        user.getName(),
                        groupId, desc.getText().toString());
            }
        });
    }

    private void register() {
        // Guard so a second call cannot register the same receiver again.
        if (isRegister) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellelin.im.inviteFriend");
        registerReceiver(receiver, intentFilter);
        isRegister = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            groupings = BADataHelper.getFriendGroupings(this);
            // The result carries the chosen grouping and its position; index is always stored, but
            // groupId and the row text change only when a grouping is present.
            BAFriendGrouping t = data.getParcelableExtra("group");
            index = data.getIntExtra("index", 0);
            if (t != null) {
                groupId = t.getID();
                holder.itemInfo.setText(t.getName());
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this one action is added to the filter in register, so its case is the success
            // path: toast, then finish.
            switch (action) {
                case "com.bellelin.im.inviteFriend":
                    BAUtil.showToast(BAAddFriendActivity.this, R.string.im_text_send_success);
                    finish();
                    break;
            }
        }
    };

    private void unRegister() {
        if (isRegister) {
            unregisterReceiver(receiver);
            isRegister = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register() in onCreate; the flag check inside unRegister prevents a second
        // unregisterReceiver call.
        unRegister();
    }
}
