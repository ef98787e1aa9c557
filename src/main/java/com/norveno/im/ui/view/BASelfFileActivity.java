/*
 * Builds a screen with three file-related rows and sends taps on them to other screens. onCreate
 * sets the layout and title, then initUI fills each row. Each row is a BASelfItemHolder wrapping
 * that row's included view, which gets its text, an optional icon and this activity as click
 * listener. onClick tells the rows apart by view id and starts the matching activity.
 */
package com.norveno.im.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.viewholder.BASelfItemHolder;

public class BASelfFileActivity extends BABaseActivity implements View.OnClickListener{

    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_activity_self_file);
        context = this;
        initTitleView(findViewById(R.id.view_self_title));
        titleName.setText(R.string.im_self_item_files);
        initUI();
    }

    private void initUI() {

        initToPC();
        initToFile();
        initToAttach();
    }

    private void initToPC() {

        BASelfItemHolder mHolder = new BASelfItemHolder(findViewById(R.id.self_to_pc));
        mHolder.itemIcon.setImageResource(R.drawable.im_popup_recent_my_pc);
        mHolder.itemName.setText(R.string.im_text_to_pc);
        mHolder.parent.setOnClickListener(this);
    }

    private void initToAttach() {

        BASelfItemHolder mHolder = new BASelfItemHolder(findViewById(R.id.self_to_attach));
        // Only the to-PC row shows an icon; the other two rows hide theirs with GONE, so the icon
        // takes no space.
        mHolder.itemIcon.setVisibility(View.GONE);
        mHolder.itemName.setText(R.string.im_text_msg_file);
        mHolder.parent.setOnClickListener(this);

    }

    private void initToFile() {
        BASelfItemHolder mHolder = new BASelfItemHolder(findViewById(R.id.self_to_file));
        mHolder.itemIcon.setVisibility(View.GONE);
        mHolder.itemName.setText(R.string.im_text_app_file);
        mHolder.parent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The branches compare against the row layout ids, so a row runs its branch only if the
        // clicked view carries that id; any other id is ignored.
        int id = v.getId();
        if (id == R.id.self_to_pc) {
            Intent intent = new Intent(context, BAChatToPersonActivity.class);
            // The current user's own ID and ssid are passed as the contact, so the chat screen
            // opens a conversation with the user's own account.
            intent.putExtra("contactID", BALoginInfos.getInstance().getUserID());
            intent.putExtra("contactSSID", BALoginInfos.getInstance().getSsid());
            // CLEAR_TOP reuses a chat screen already in the task and closes the screens above it,
            // instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.self_to_file) {
            startActivity(new Intent(context, BADownloadFilesActivity.class));
        } else if (id == R.id.self_to_attach) {
            startActivity(new Intent(context, BAAttachSelfActivity.class));
        }
    }
}
