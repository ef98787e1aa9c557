/*
 * Shows the list of group contacts and decides what a tapped group does, based on the extras the
 * launching intent carries. onResume runs initData and initUI every time, so it re-reads the
 * "forwardMsg" extra and rebinds every listener. A "path" or "data" extra sends the chosen group
 * through a confirm dialog to BAChatToDiscussActivity. A "forwardMsg" extra forwards that message
 * through BAIM after confirmation. With none of these extras, a tap opens BAChatToGroupActivity. A
 * broadcast receiver is registered in onCreate and unregistered in onDestroy, and it reloads the
 * list after group deletion, exit or history clearing.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.norveno.im.R;
import com.norveno.im.data.BAContact;
import com.norveno.im.data.BASearchInfo;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAMessage;
import com.norveno.im.util.BAUtil;

import java.util.List;

/**
 * 群组联系人列表
 */
public class BAContactGroupListActivity extends BABaseContactListActivity {

    /**
     * Message to forward, read from the launching intent in initUI. When it is non-null the screen
     * works in forward mode and the create button is hidden.
     */
    private BAMessage forwardMsg;
    /**
     * Request code used when search is started in forward mode. onActivityResult matches it to
     * open the confirm dialog for the group chosen in search.
     */
    private final int SELECT_MODE_FOR_FORWARD = 3; // 获取群聊列表进行转发消息

    @Override
    protected void onResume() {
        super.onResume();
        // Data and UI are rebuilt on every resume, not once in onCreate, so the list is loaded
        // again each time the screen becomes visible.
        initData(intentContactID, intentContactType);
        initUI(intentContactID, intentContactType);
    }

    @Override
    protected void initUI(String intentContactID, int contactType) {
        super.initUI(intentContactID, contactType);

        titleName.setText(R.string.im_contact_item_group);
        ivItemDivider.setVisibility(View.GONE);

        titleRightFun1.setText(R.string.im_text_create);
        ivContactNull.setImageResource(R.drawable.im_group_list_null);
        tvContactNull.setText(R.string.im_contact_group_list_null);

        forwardMsg = getIntent().getParcelableExtra("forwardMsg");
        if (forwardMsg != null) {
            titleRightFun1.setVisibility(View.GONE);
        } else {
            titleRightFun1.setVisibility(View.VISIBLE);
        }

        initSearchBar(findViewById(R.id.view_contact_list_search), 103, 0);

        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BAContactGroupListActivity.this, BACreateGroupActivity.class);
                startActivity(intent);
            }
        });

        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before the adapter is indexed, so list
                // position 1 reads adapter item 0.
                int index = position - 1;
                int type = adapter.getItemViewType(index);
                final BAContact contact = adapter.getItem(index);

                // 10、11 为群组类型的列表项
                if (type == 10 || type == 11) {
                    // Extras are checked in a fixed order: "path" wins over "data", and "data"
                    // wins over forwardMsg. Only when none is present does a tap open the group
                    // chat.
                    if (getIntent().hasExtra("path")) {
                        String path = getIntent().getStringExtra("path");
                        showForwardDialog_(contact.getID(), path, null, contact.getName());
                    } else if (getIntent().hasExtra("data")) {
                        String data = getIntent().getStringExtra("data");
                        showForwardDialog_(contact.getID(), null, data, contact.getName());
                    } else if (forwardMsg != null) {
                        showForwardDialog(forwardMsg, contact.getID(), contact.getName());
                    } else {
                        Intent intent = new Intent(context, BAChatToGroupActivity.class);
                        intent.putExtra("contactID", contact.getID());
                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of
                        // the chat screen in the task instead of stacking on top of them.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BAContactGroupListActivity.this, BASearchActivity.class);
                intent.putExtra("SEARCH_TYPE", 103);
                intent.putExtra("SEARCH_MODE", 0);
                // In forward mode, search is started for a result so that the group picked there
                // comes back through onActivityResult. Otherwise search is only opened.
                if (forwardMsg != null) {
                    intent.putExtra("SELECT_ID_FORWARD", forwardMsg);
                    startActivityForResult(intent, SELECT_MODE_FOR_FORWARD);
                } else {
                    startActivity(intent);
                }
            }
        });
        // This runs after the forwardMsg check above, so a "path" or "data" extra hides the create
        // button even when forwardMsg is null.
        if (getIntent().hasExtra("path") || getIntent().hasExtra("data")) {
            titleRightFun1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNavigateClick(BAContact newRootContact) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellelin.im.onDeleteGroup");
        intentFilter.addAction("com.bellelin.im.onExitGroup");
        intentFilter.addAction("com.bellelin.im.onExitedGroup");
        intentFilter.addAction("com.bellelin.im.clearMsgHistory");
        BAUtil.registerReceiverNotExported(this, receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the four registered actions triggers the same full reload of the children of
            // intentContactID; the action is never inspected. Both branches pass the list to the
            // adapter, even when it is null or empty; only the visibility of the placeholder
            // differs.
            List<BAContact> contacts = presenter.getChildContacts(intentContactID, intentContactType);
            if (contacts == null || contacts.size() < 1) {
                ivContactNull.setVisibility(View.VISIBLE);
                tvContactNull.setVisibility(View.VISIBLE);
                adapter.setContactList(contacts);
            } else {
                ivContactNull.setVisibility(View.GONE);
                tvContactNull.setVisibility(View.GONE);
                adapter.setContactList(contacts);
            }
        }
    };

    // 转发时弹出对话框
    private void showForwardDialog(final BAMessage msg, final String groupID, final String groupName) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("发送到: " + groupName)
                .setMessage(R.string.im_forward_msg_confirm)
                .setPositiveButton(R.string.im_chat_send_text_btn, null)
                .setNegativeButton(R.string.im_text_cancel, null)
                .create();
        dialog.show();
        // The positive button is built with a null listener and bound after show(), because
        // getButton returns the button only once the dialog is showing. With this listener the
        // dialog closes only through the explicit dismiss calls below.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwarding needs both a message and a non-empty group ID. Otherwise the dialog
                // just closes and this screen stays open.
                if (msg != null && !TextUtils.isEmpty(groupID)) {
                    BAIM.getInstance().forwardGMsg(msg, groupID);
                    dialog.dismiss();
                    finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    // 转发时弹出对话框
    private void showForwardDialog_(final String groupID, final String path, final String data, final String groupName) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("发送到: " + groupName)
                .setMessage(R.string.im_forward_msg_confirm)
                .setPositiveButton(R.string.im_chat_send_text_btn, null)
                .setNegativeButton(R.string.im_text_cancel, null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(groupID)) {
                    Intent intent = new Intent(BAContactGroupListActivity.this, BAChatToDiscussActivity.class);
                    // path is preferred when it is non-null. Otherwise data is passed, which is
                    // set on this route from the "data" extra.
                    if (path != null) {
                        intent.putExtra("path", path);
                    } else {
                        intent.putExtra("data", data);
                    }
                    intent.putExtra("contactID", groupID);
                    startActivity(intent);
                    dialog.dismiss();
                    finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled searches return here without showing a dialog.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == SELECT_MODE_FOR_FORWARD) {
            // The group chosen in search arrives as a BASearchInfo under "FORWARD". Its ID and
            // name feed the same confirm dialog that a list tap opens.
            BASearchInfo searchInfo = data.getParcelableExtra("FORWARD");
            if (forwardMsg != null) {
                showForwardDialog(forwardMsg, searchInfo.getId(), searchInfo.getItemName());
            }
        }
    }
}
