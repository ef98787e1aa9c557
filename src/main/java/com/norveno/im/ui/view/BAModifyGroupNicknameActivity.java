/*
 * Sets the current user's nickname within one group and waits for confirmation before closing. The
 * group ID and current nickname arrive as intent extras. Confirming validates the length, asks the
 * IM SDK to set the nickname for the logged-in user, and shows a waiting dialog. The result
 * arrives asynchronously as a broadcast, which this screen listens for from onCreate until
 * onDestroy. Only a broadcast naming this group and this user dismisses the dialog and returns the
 * broadcast's nickname under INTENT_KEY_GROUP_NICKNAME.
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

import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.widget.BAClearEditText;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;

/**
 * 群昵称设置界面
 */

public class BAModifyGroupNicknameActivity extends BABaseActivity {

    BAClearEditText etGroupNickName;
    public static final String INTENT_KEY_GROUP_NICKNAME = "groupNickname";

    private String groupID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the group-name layout, so the field and title view IDs below belong to that
        // screen's layout.
        setContentView(R.layout.im_activity_modify_group_name);

        etGroupNickName = (BAClearEditText)findViewById(R.id.et_group_name);

        initTitleView(findViewById(R.id.view_group_name_title));

        groupID = getIntent().getStringExtra("contactID");
        etGroupNickName.setText(getIntent().getStringExtra(INTENT_KEY_GROUP_NICKNAME));
        if(!TextUtils.isEmpty(getIntent().getStringExtra(INTENT_KEY_GROUP_NICKNAME))){
            etGroupNickName.setSelection(getIntent().getStringExtra(INTENT_KEY_GROUP_NICKNAME).length());
        }

        titleName.setText(R.string.im_text_group_nickname);

        titleRightFun1.setText(R.string.im_text_ensure);
        titleRightFun1.setVisibility(View.VISIBLE);
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupNickName = etGroupNickName.getText().toString();
                // Same 1-to-20-character rule and toast text as the group-name screen.
                if(groupNickName.length() > 20 || groupNickName.length() < 1){
                    BAUtil.showToast(BAModifyGroupNicknameActivity.this, R.string.im_group_name_length_limited);
                    return;
                }
                BAIM.getInstance().setGroupNickName(groupID, BALoginInfos.getInstance().getUserID(), groupNickName);
                // The screen stays open here and closes only when the matching broadcast arrives.
                getWaitingDialog().show();
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellelin.im.OnSetGroupNickName");
        registerReceiver(receiver, intentFilter);

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.bellelin.im.OnSetGroupNickName".equals(intent.getAction())){
                String groupID2 = intent.getStringExtra("groupID");
                String childID = intent.getStringExtra("childID");
                String groupNickName = intent.getStringExtra("nickName");
                // Ignores results for other groups or other members, since the action name alone
                // doesn't say whose nickname changed.
                if(groupID.equals(groupID2) && childID.equals(BALoginInfos.getInstance().getUserID())){
                    getWaitingDialog().dismiss();
                    Intent returnIntent = new Intent();
                    // Returns the nickname carried by the broadcast rather than the typed text.
                    returnIntent.putExtra(INTENT_KEY_GROUP_NICKNAME, groupNickName);
                    BAModifyGroupNicknameActivity.this.setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(receiver);
    }
}
