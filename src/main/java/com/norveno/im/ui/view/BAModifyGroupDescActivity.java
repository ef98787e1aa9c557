/*
 * Lets a user view a group's description and, if they own the group, edit it. onCreate loads the
 * group from local data using the "contactID" extra and fills the editor. It keeps a character
 * counter in step with the text, and for anyone but the owner it disables editing and hides the
 * confirm button. Confirming writes the text into the loaded group object and sends it through the
 * IM SDK's group-info update. It then returns the text to the caller under INTENT_KEY_GROUP_DESC
 * with RESULT_OK and finishes.
 */
package com.norveno.im.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.databases.BADataHelper;

/**
 * 修改群公告的界面
 */

public class BAModifyGroupDescActivity extends BABaseActivity {
    EditText etGroupDesc;
    TextView tvTextCount;
    /**
     * Result extra key under which the confirmed description is handed back to the calling
     * activity.
     */
    public static final String INTENT_KEY_GROUP_DESC = "groupDesc";
    private BAGroup group;
    private boolean isOwner;
    private String selfID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_modify_group_desc);

        etGroupDesc = (EditText)findViewById(R.id.et_group_desc);
        tvTextCount = (TextView)findViewById(R.id.tv_text_count);

        initTitleView(findViewById(R.id.view_group_desc_title));

        titleName.setText(R.string.im_text_group_desc);

        String groupID = getIntent().getStringExtra("contactID");
        group = BADataHelper.getGroupByID(this, groupID);

        if(group != null){
            etGroupDesc.setText(group.getDesc());
            if(!TextUtils.isEmpty(group.getDesc())){
                // Moves the cursor after the last character so typing appends. It is skipped for
                // null or empty text, where there is nothing to move past.
                etGroupDesc.setSelection(group.getDesc().length());
            }
        }

        titleRightFun1.setText(R.string.im_text_ensure);
        titleRightFun1.setVisibility(View.VISIBLE);
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupDesc = etGroupDesc.getText().toString();
                group.setDesc(groupDesc);
                BAIM.getInstance().updateGroupInfos(group);
                Intent intent = new Intent();
                intent.putExtra(INTENT_KEY_GROUP_DESC, groupDesc);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The counter shows the current length followed by a string-resource suffix, so a
        // 12-character description shows "12" plus that text. It is set once here for the
        // prefilled text and refreshed after each edit by the watcher below.
        String remindText = etGroupDesc.getText().toString().length()+ getString(R.string.im_change_group_desc);
        tvTextCount.setText(remindText);

        etGroupDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String remindText = etGroupDesc.getText().toString().length()+getString(R.string.im_change_group_desc);
                tvTextCount.setText(remindText);
            }
        });

        selfID = BALoginInfos.getInstance().getUserID();
        // The owner check needs a loaded group: if no group was found, isOwner is false and the
        // screen stays read-only. The ID comparison ignores case.
        isOwner = group != null && selfID.equalsIgnoreCase(group.getOwnerID());
        if(!isOwner){
            etGroupDesc.setEnabled(false);
            etGroupDesc.setClickable(false);
            titleRightFun1.setVisibility(View.GONE);
        }

    }

}
