/*
 * Lists the contacts under intentContactID as discussion rows and lets the user create a
 * discussion from a multi-person picker. The create button opens the picker, onActivityResult
 * turns the picks into BAUser objects for creatDiscuss, and the broadcast receiver follows up.
 * OnCreateGroupOK stores the new group's ID, and an OnFetchGroupInfo for that same ID closes the
 * waiting dialog and opens BAChatToGroupActivity. When the screen was opened with a "path", "data"
 * or "forwardMsg" extra, a tap shows a confirm dialog that sends that content instead of opening
 * the chat.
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
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAContact;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BAUser;
import com.norveno.im.util.BAUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BAContactDiscussListActivity extends BABaseContactListActivity {
    public static final int REQUEST_FOR_ADD_MEMBERS = 1;
    /**
     * Handles the six actions registered in onCreate. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.bellelin.im.OnCreateGroupOK".equals(action)) {
                // The ID is kept so that only the group this screen created can trigger the jump
                // below.
                groupID = intent.getStringExtra("groupingID");
            } else if ("com.bellelin.im.OnFetchGroupInfo".equals(action)) {
                String string = intent.getStringExtra("groupingID");
                // Broadcasts for any other group ID are ignored, and the waiting dialog stays up.
                if (!TextUtils.isEmpty(string) && string.equals(groupID)) {
                    getWaitingDialog().dismiss();
                    Intent i = new Intent(BAContactDiscussListActivity.this, BAChatToGroupActivity.class);
                    i.putExtra("contactID", string);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            } else {
                List<BAContact> list = presenter.getChildContacts(intentContactID, intentContactType);
                if(list == null || list.size() < 1){
                    ivContactNull.setVisibility(View.VISIBLE);
                    tvContactNull.setVisibility(View.VISIBLE);
                    // A null result becomes an empty list, so the adapter always gets a non-null
                    // list, and the empty-state views show.
                    if (list == null) {
                        list = new ArrayList<BAContact>();
                    }
                    list.clear();
                    adapter.setContactList(list);
                }else{
                    ivContactNull.setVisibility(View.GONE);
                    tvContactNull.setVisibility(View.GONE);
                    adapter.setContactList(list);
                }
            }
        }
    };

    private String groupID;

    /**
     * Holds the "forwardMsg" extra. When it is non-null, the screen is in message-forwarding mode.
     */
    private BAMessage nMsg;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without showing the waiting dialog.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_FOR_ADD_MEMBERS) {
            getWaitingDialog().show();
            // Each picked entry is a map with "id" and "name" keys. Each becomes a BAUser carrying
            // the current login's ssid.
            List<Map<String, String>> checkedResult = (List<Map<String, String>>) data.getSerializableExtra("selectResult");
            List<BAUser> list = new ArrayList<BAUser>();
            for (Map<String, String> map : checkedResult) {
                BAUser user = new BAUser();
                user.setSsid(BALoginInfos.getInstance().getSsid());
                user.setID(map.get("id"));
                user.setName(map.get("name"));
                list.add(user);
            }
            // A nonzero return closes the dialog at once. On zero it stays open until the matching
            // OnFetchGroupInfo arrives.
            int iRet = BAIM.getInstance().creatDiscuss(list);
            if (iRet != 0) {
                getWaitingDialog().dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellelin.im.OnCreateGroupOK");
        intentFilter.addAction("com.bellelin.im.OnFetchGroupInfo");
        intentFilter.addAction("com.bellelin.im.onDeleteGroup");
        intentFilter.addAction("com.bellelin.im.onExitGroup");
        intentFilter.addAction("com.bellelin.im.onExitedGroup");
        intentFilter.addAction("com.bellelin.im.clearMsgHistory");
        BAUtil.registerReceiverNotExported(this, receiver, intentFilter);
        nMsg = getIntent().getParcelableExtra("forwardMsg");
        // onResume runs initUI after this, which makes the button visible again. A "path", "data"
        // or "forwardMsg" extra keeps it hidden.
        if (nMsg != null) {
            titleRightFun1.setVisibility(View.GONE);
        } else {
            titleRightFun1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data and UI are rebuilt on every resume, so the list is fresh after returning from a
        // chat or the picker.
        initData(intentContactID, intentContactType);
        initUI(intentContactID, intentContactType);
    }

    @Override
    protected void initUI(String currentContactID, int contactType) {
        super.initUI(currentContactID, contactType);
        titleName.setText(R.string.im_contact_item_discuss);
        // The button is shown here unconditionally; the check at the end of this method hides it
        // again in forwarding modes.
        titleRightFun1.setVisibility(View.VISIBLE);
        titleRightFun1.setText(R.string.im_text_create);
        //隐藏 分割线
        ivItemDivider.setVisibility(View.GONE);
        ivContactNull.setImageResource(R.drawable.im_discuss_list_null);
        tvContactNull.setText(R.string.im_contact_discuss_list_null);
        initSearchBar(findViewById(R.id.view_contact_list_search), 104, 0);
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BABusinessApi.chooseMultiPerson(BAContactDiscussListActivity.this, null, REQUEST_FOR_ADD_MEMBERS);
            }
        });
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is one less than the list position: a tap at position 3 reads
                // adapter item 2.
                int truePos = position - 1;
                int viewType = adapter.getItemViewType(truePos);
                BAContact item = adapter.getItem(truePos);
                // Forwarding modes are checked in order: "path", then "data", then the forwarded
                // message. Only when none applies does a tap open a chat.
                if (getIntent().hasExtra("path")) {
                    String path = getIntent().getStringExtra("path");
                    showForwardDialog_(item.getID(), path, null, item.getName());
                } else if (getIntent().hasExtra("data")) {
                    String data = getIntent().getStringExtra("data");
                    showForwardDialog_(item.getID(), null, data, item.getName());
                } else if (nMsg != null) {
                    showForwardDialog(nMsg, item.getID(),  item.getName());
                } else {
                    // Only view type 12 opens a discussion chat; taps on rows of other types do
                    // nothing.
                    if (viewType == 12) {
                     Intent i = new Intent(context, BAChatToDiscussActivity.class);
                        i.putExtra("contactID", item.getID());
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }
            }
        });
        if (getIntent().hasExtra("path") || getIntent().hasExtra("data") || nMsg != null) {
            titleRightFun1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNavigateClick(BAContact contact) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Exactly one of path and data is sent: path when non-null, otherwise data. The
     * positive-button listener is attached after show(), because getButton returns the button only
     * once the dialog is shown. Attaching it directly, rather than through the builder, stops the
     * dialog closing by itself, so each branch dismisses it explicitly.
     */
    private void showForwardDialog_(final String id, final String path, final String data, final String name) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("发送到: " + name)
                .setMessage(R.string.im_forward_msg_confirm)
                .setPositiveButton(R.string.im_chat_send_text_btn, null)
                .setNegativeButton(R.string.im_text_cancel, null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty ID the dialog just closes and the screen stays open.
                if (!TextUtils.isEmpty(id)) {
                    Intent intent = new Intent(BAContactDiscussListActivity.this, BAChatToDiscussActivity.class);
                    if (path != null) {
                        intent.putExtra("path", path);
                    } else {
                        intent.putExtra("data", data);
                    }
                    intent.putExtra("contactID", id);
                    startActivity(intent);
                    dialog.dismiss();
                    // The list screen finishes after starting the chat, so back from the chat does
                    // not return here.
                    finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    private void showForwardDialog(final BAMessage groupMsg, final String id, final String name) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("发送到: " + name)
                .setMessage(R.string.im_forward_msg_confirm)
                .setPositiveButton(R.string.im_chat_send_text_btn, null)
                .setNegativeButton(R.string.im_text_cancel, null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupMsg != null && !TextUtils.isEmpty(id)) {
                    // The stored message is forwarded through BAIM to the chosen ID, and then this
                    // screen finishes.
                    BAIM.getInstance().forwardGMsg(groupMsg, id);
                    dialog.dismiss();
                    finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

}
