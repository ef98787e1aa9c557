/*
 * Edits the name of a group or discussion group. The group is loaded by the "contactID" extra to
 * prefill the field and choose the title: type 2 gets the discussion-name title, and any other
 * type or a missing group gets the group-name title. Confirming checks the length, asks the IM SDK
 * to rename the group by ID, and returns the new name under INTENT_KEY_GROUP_NAME with RESULT_OK.
 */
package com.norveno.im.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.norveno.im.R;
import com.norveno.im.ui.widget.BAClearEditText;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.databases.BADataHelper;

/**
 * 群组或者讨论组名称设置界面
 */

public class BAModifyGroupNameActivity extends BABaseActivity {

    BAClearEditText etGroupName;
    public static final String INTENT_KEY_GROUP_NAME = "groupName";

    private BAGroup group;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_modify_group_name);

        etGroupName = (BAClearEditText)findViewById(R.id.et_group_name);

        initTitleView(findViewById(R.id.view_group_name_title));

        // Final so the click handler can capture it. The rename uses this ID directly rather than
        // the loaded group, so it is sent even when no local group was found.
        final String groupID = getIntent().getStringExtra("contactID");

        group = BADataHelper.getGroupByID(this, groupID);
        if(group != null){
            etGroupName.setText(group.getName());
            TextUtils.isEmpty(group.getName());
        }

        if(group != null && group.getType() == 2){
            titleName.setText(R.string.im_text_discuss_name);
        }else{
            titleName.setText(R.string.im_text_group_name);
        }

        titleRightFun1.setText(R.string.im_text_ensure);
        titleRightFun1.setVisibility(View.VISIBLE);
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupName = etGroupName.getText().toString();
                // Accepts 1 to 20 characters, counted as Java chars. An empty name or a
                // 21-character one shows a toast and keeps the screen open.
                if(groupName.length() > 20 || groupName.length() < 1){
                    BAUtil.showToast(BAModifyGroupNameActivity.this, R.string.im_group_name_length_limited);
                    return;
                }
                BAIM.getInstance().renameGroup(groupID, groupName);
                Intent intent = new Intent();
                intent.putExtra(INTENT_KEY_GROUP_NAME, groupName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

}
