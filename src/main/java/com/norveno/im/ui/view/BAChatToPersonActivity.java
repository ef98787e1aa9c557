/*
 * Runs a one-to-one chat screen with a single contact whose ID arrives as the "contactID" intent
 * extra; chatting with one's own user ID turns it into a stripped-down self chat. On create it
 * resolves the contact, builds the presenter and adapter, wires listeners, registers a broadcast
 * receiver and loads history, in that order, because the listeners and receiver both use the
 * adapter and list view. Text and file sends add their message to the adapter right away. Later
 * broadcasts from the messaging SDK change those messages in place by ID (date, status, revoke
 * text), and every adapter change scrolls the list to the bottom. Per-contact drafts live in the
 * shared map, which is read from and written back to the draft file.
 */
package com.norveno.im.ui.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.adapter.BAChatAdapter;
import com.norveno.im.ui.presenter.BAMsgPresenter;
import com.norveno.im.util.BAR;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BACollect;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.data.BARevokeMsg;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.filetransfer.upload.BAFileULManager;
import com.bellelin.basdk.filetransfer.upload.BIFileULDListener;
import com.bellelin.basdk.utilites.BALog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户和用户 聊天界面
 */
public class BAChatToPersonActivity extends BABaseChatActivity {

    /**
     * Request code for the settings screen; onActivityResult closes this chat when that screen
     * returns RESULT_OK.
     */
    public static final int REQUEST_SETTING_CODE = 1001;

    /**
     * 好友的ID
     */
    private String contactID;
    
    /**
     * Receives SDK events on the UI thread and keeps the adapter in step with them. Events for
     * other conversations are filtered out by comparing IDs with chatTo, and most branches end
     * with notifyDataSetChanged, which in turn scrolls to the last row.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if ("com.bellelin.im.msgReceived".equals(intent.getAction())) {
                BANormalMsg msg = BADataHelper.getNormalMsgByID(context, intent.getStringExtra("msgID"));
                if (msg != null && chatTo != null) {
                    // A direction 0 message must come from the contact and a direction 1 message
                    // must be addressed to the contact. Anything else belongs to another chat and
                    // is ignored, so it is neither marked read nor shown here.
                    if ((msg.getDirection() == 0
                            && msg.getFromID().equals(chatTo.getID()))
                            || (msg.getDirection() == 1
                            && msg.getReceivers().equals(chatTo.getID()))) {
                        // Marks the message read before it is shown, since the user is looking at
                        // this conversation.
                        BAIM.getInstance().setNormalMsgRead(msg);
                        chatShowMode();
                        adapter.addMsg(msg);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if ("com.bellelin.im.onMessageSendOK".equals(intent.getAction())) {
                String msgId = intent.getStringExtra("msgID");
                long msgTime = intent.getLongExtra("msgDate", 0);
                // If the sent message is already in the adapter, only its date is updated. A date
                // of 0 means the extra was missing, so the local date is kept.
                BAMessage msg = adapter.getMsg(msgId);
                if (msg != null) {
                    if (msgTime != 0) {
                        msg.setDate(msgTime);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // The message is not on screen yet, so it is loaded from the database and
                    // appended, but only when it is addressed to this contact and carries a server
                    // date.
                    BANormalMsg normalMsg = BADataHelper.getNormalMsgByID(context, msgId);
                    if (normalMsg != null && chatTo != null && normalMsg.getReceivers().equals(chatTo.getID()) && msgTime != 0) {
                        normalMsg.setDate(msgTime);
                        adapter.addMsg(normalMsg);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if ("com.bellelin.im.onMessageSendFailed".equals(intent.getAction())) {
                String msgId = intent.getStringExtra("msgID");
                BAMessage msg = adapter.getMsg(msgId);
                if (msg != null) {
                    // Uses the same status value 2 that onUploadFailed assigns when a file upload
                    // fails.
                    msg.setStatus(2);
                    adapter.notifyDataSetChanged();

                }
            } else if ("com.bellelin.im.onMessageSendAcked".equals(intent.getAction())) {
                String msgId = intent.getStringExtra("msgID");
                BAMessage msg = adapter.getMsg(msgId);
                if (msg != null) {
                    msg.setStatus(3);
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.bellelin.im.clearMsgHistory".equals(intent.getAction())) {
                // Clearing history empties the adapter by passing null as its list.
                adapter.setMsgList(null);
                adapter.notifyDataSetChanged();
            } else if ("com.bellelin.im.onAVCallEnd".equals(intent.getAction())) {
                // A finished audio/video call reloads the full history so that any record the call
                // produced is shown.
                updateMsgList();
            } else if ("com.bellelin.im.onUserStatusChanged".equals(intent.getAction())) {
                String childID = intent.getStringExtra("childID");
                // Status changes for other users are ignored; only the current contact's subtitle
                // is refreshed.
                if (chatTo != null && childID.equals(chatTo.getID())) {
                    updateUserStatus();
                }
            } else if ("com.bellelin.im.OnRevoke".equals(intent.getAction())) {
                // Error code "912" shows the revoke-overtime toast and stops before the status is
                // read, so nothing is replaced or deleted.
                if ("912".equals(intent.getStringExtra("RevokeErrCode"))) {
                    BAUtil.showToast(context, context.getString(R.string.im_msg_revoke_overtime));
                    return;
                }
                // The status defaults to 1 when the extra is missing, so only an explicit 0 counts
                // as a successful revoke of the message ID held by adapter.getRevokeMsgId().
                int status = intent.getIntExtra("com.bellelin.im.RevokeStatus", 1);
                if (0 == status) {//撤回成功
                    adapter.replaceMsgList(adapter.getRevokeMsgId(), getString(R.string.im_msg_revoke_self));
                    adapter.notifyDataSetChanged();
                    BADataHelper.deleteMsg(context, adapter.getRevokeMsgId());
                    // Attachments of a self-revoked message are deleted under the logged-in user's
                    // ID, because the revoked message was sent by this user.
                    deleteAttachByMsg(adapter.getRevokeMsgId(), BALoginInfos
                            .getInstance().getUserID());
                }
            } else if ("com.bellelin.im.OnRevokeNotice".equals(intent.getAction())) {
                revokeMsg(intent);
            } else if ("com.bellelin.im.onCollectOK".equals(intent.getAction())) {
                // The collect object the adapter is holding receives the server ID and creation
                // time. The time is stored as the decimal string of the long extra, for example
                // "0" when the extra is missing, and is then saved to the database.
                BACollect collect = adapter.getCollect();
                collect.setId(intent.getStringExtra("collectID"));
                collect.setCreateDate(String.valueOf(intent.getLongExtra("collectCreatedate", 0)));
                BADataHelper.insertCollect(context, collect);
                BAUtil.showToast(context, getResources().getString(R.string.im_msg_collect_success));
            } else if ("com.bellelin.im.onCollectFailed".equals(intent.getAction())) {
                BAUtil.showToast(context, R.string.im_msg_collect_failed);
            }
        }
    };
    private Handler handler = new Handler();
    /**
     * Scrolls the list to its last row; adapter.getCount() - 1 is the index of the newest message.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            listView.setSelection(adapter.getCount() - 1);
        }
    };
    /**
     * Guards registerReceiver against registering twice and unRegisterReceiver against
     * unregistering a receiver that was never registered.
     */
    private boolean isRegistered = false;

    /**
     * Handles a revoke notice for a single message carried as a BARevokeMsg parcel under "revoke"
     * in the bundle extra. The revoked row's text is replaced with "revoked by me" when the sender
     * is the logged-in user, otherwise with the sender's name followed by the friend-revoke text.
     * The stored message and its attachments are then deleted.
     */
    private void revokeMsg(Intent intent) {
        Bundle bundle = intent.getBundleExtra("com.bellelin.im.RevokeMsgId");
        BARevokeMsg revokeMsgId = bundle.getParcelable("revoke");
        if (revokeMsgId != null) {
            String sendId = BALoginInfos.getInstance().getUserID();
            BAUser user = BABusinessApi.getBAUserBySequenceId(revokeMsgId.getSenderID());
            // Falls back to the raw sender ID as the display name when no user record matches it.
            String name = user != null ? user.getName() : revokeMsgId.getSenderID();
            if (sendId.equals(revokeMsgId.getSenderID())) {
                adapter.replaceMsgList(revokeMsgId.getMsgId(), getString(R.string.im_msg_revoke_self));
            } else {
                adapter.replaceMsgList(revokeMsgId.getMsgId(), name + getString(R.string.im_msg_revoke_friend));
            }
            adapter.notifyDataSetChanged();
            BADataHelper.deleteMsg(context, revokeMsgId.getMsgId());
            // Attachments are deleted under the original sender's ID, which may be the contact or
            // the current user.
            deleteAttachByMsg(revokeMsgId.getMsgId(), revokeMsgId.getSenderID());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the shared context field first, because the receiver, updateUserStatus and the
        // upload listener all read it.
        context = this;
        contactID = getIntent().getStringExtra("contactID");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels any notification posted with this contact's ID as tag and 1 as ID, since the
        // conversation is now open.
        notificationManager.cancel(contactID, 1);
        chatTo = BABusinessApi.getBAUserBySequenceId(contactID);
        initFunc(initFunIds());
        initGif();
        titleRightFun1.setVisibility(View.VISIBLE);
        titleRightFun1.setBackgroundResource(R.drawable.im_chat_title_user_info);
        titleRightFun1.setText(R.string.im_chat_title_settings_btn);
        if (chatTo != null) {
            titleName.setText(chatTo.getName());
            titleSubName.setVisibility(View.VISIBLE);
            // 与自己的聊天中不显示状态
            if (contactID.equals(BALoginInfos.getInstance().getUserID())){
                titleRightFun1.setVisibility(View.GONE);
                ((View) ivSmileyBtn.getParent()).setVisibility(View.GONE);
                ((View) ivInputFunBtn.getParent()).setVisibility(View.GONE);
                titleSubName.setVisibility(View.GONE);
                titleName.setText(R.string.im_text_my_pc);
            }
        }
        presenter = new BAMsgPresenter(this);
        adapter = new BAChatAdapter(BAChatToPersonActivity.this);

        // listView must be assigned here, before setListeners, which sets its scroll listener and
        // the adapter observer that scrolls it.
        listView = chatListView.getRefreshableView();
        listView.setAdapter(adapter);
        setListeners();
        registerReceiver();
        updateMsgList();
        if (chatTo != null && !TextUtils.isEmpty(BAUtil.readDraftFile())) {
            // The draft file holds a serialized map keyed by contact ID. Only this contact's entry
            // is restored into the input, with smiley codes turned back into smiley spans.
            map = BAUtil.stringToMap(BAUtil.readDraftFile());
            String drafs = map.get(chatTo.getID());
            if (!TextUtils.isEmpty(drafs)) {
                etChatInput.setText(chatSmiley.strToSmiley(drafs));
            }
        }
        if (getIntent().hasExtra("path")) {
            // A "path" extra is sent straight away as a type 0 file, so it goes through the same
            // checks and upload as a picked file.
            doSendNormalFile(getIntent().getStringExtra("path"), 0);
        }
        if (getIntent().hasExtra("data")) {
            String content = getIntent().getStringExtra("data");
            etChatInput.setText(content);
            // Reads the text back from the input field, so what is sent is the field's contents
            // after setText rather than the raw extra.
            content = etChatInput.getText().toString();
            String[] array_function_info = getResources().getStringArray(R.array.im_chat_function_item_info);
            // The plain-text label is the first entry of the chat function info array wrapped in
            // brackets, for example "[Text]" if that entry were "Text".
            String plainMsg = "[" + array_function_info[0] + "]";
            BAMessage msg = BAIM.getInstance().sendNormalMessage(content, (BAUser) chatTo, isSignOpen, plainMsg);
            etChatInput.setText("");
            if (msg != null) {
                adapter.addMsg(msg);
                adapter.notifyDataSetChanged();
            }
            // Once the forwarded text is sent, this contact's draft is removed and the draft file
            // rewritten, so the old draft does not come back on the next open.
            String mapContent = map.get(chatTo.getID());
            if (!TextUtils.isEmpty(mapContent)) {
                map.remove(chatTo.getID());
                BAUtil.writeDraftFile(BAUtil.mapToString(map));
            }
        }
    }

    private void updateUserStatus() {
        if (chatTo == null) {
            return;
        }
        // Builds a string resource name from the status value and looks it up by name. For
        // example, status 1 gives "im_user_status_1". If no resource has that name, the lookup
        // result decides what happens.
        String statusText = context.getString(BAR.getStringRes(context, "im_user_status_" + BAIM.getInstance().getUserStatus(chatTo.getID())));
        titleSubName.setText(statusText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chatTo != null) {
            // Asks the SDK to fetch fresh status for just this contact, then shows the currently
            // known status at once. A later onUserStatusChanged broadcast refreshes the subtitle
            // again.
            List<String> scrambleIDs = new ArrayList<>(1);
            scrambleIDs.add(chatTo.getID());
            BAIM.getInstance().fetchUserStatus(scrambleIDs);
            updateUserStatus();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        BAIM.getInstance().setDontRemind(null, false);
    }

    @Override
    protected void updateMsgList() {
        try {
            if (chatTo != null) {
                // A self chat loads through initSelfChat. Every other case, including an
                // unresolved contact, loads through initPersonChat with the raw contactID. All
                // messages are marked read before the list is handed to the adapter.
                if (chatTo.getID().equals(BALoginInfos.getInstance().getUserID())) {
                    presenter.initSelfChat(contactID);
                    presenter.setAllMsgRead();
                } else {
                    presenter.initPersonChat(contactID);
                    presenter.setAllMsgRead();
                }
            } else {
                presenter.initPersonChat(contactID);
                presenter.setAllMsgRead();
            }
            adapter.setMsgList(presenter.getMsgList());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // On any exception the adapter keeps its previous list.
            e.printStackTrace();
        }
    }

    @Override
    protected void doSendImageFile(String url) {
        super.doSendImageFile(url);
        if (!checkStatus()) return;
        // Images go through doSendCapture and end up as type 2 uploads. Each level calls super and
        // checkStatus again, so a failed check at any level stops the send.
        doSendCapture(url);
    }

    @Override
    protected void doSendCapture(String url) {
        super.doSendCapture(url);
        if (!checkStatus()) return;
        doSendNormalFile(url, 2);
    }

    @Override
    protected void doSendNormalFile(String filePath, int type) {
        super.doSendNormalFile(filePath, type);
        if (!checkStatus()) return;
        if (TextUtils.isEmpty(filePath)) {    // 检查文件路径是否有效.
            BAUtil.showToast(this, R.string.im_file_path_error);
            return;
        }

        // 发送File或者Image时首先检测文件是否存在和文件大小限制.
        if (!filePath.startsWith("file")) {
            File f = new File(filePath);
            if (!f.exists()) {
                BAUtil.showToast(this, R.string.im_file_path_error);
                return;
            } else {
                // 文件存在,再检测文件大小是否在限制内.
                long limit = BALoginInfos.getInstance().getFileSendLimit();
                // The limit is in megabytes and -1 disables it. With limit 10 the cap is 10 * 1024
                // * 1024 = 10,485,760 bytes, so an 11,000,000-byte file is rejected. The product
                // is computed as a long.
                if (limit != -1 && (f.length() > limit * 1024 * 1024)) {
                    BAUtil.showToast(this, R.string.im_file_size_bigger_than_limit);
                    return;
                }
            }
        }

        if (!filePath.startsWith("file")) {
            File file = new File(filePath);
            long size = file.length();
            // Empty files are refused with their own message, separate from a missing file.
            if (0 == size) {
                BAUtil.showToast(this, R.string.im_file_size_zero);
                return;
            }
        }

        try {
            // 添加一个上传文件任务, 并返回工作成功直接更新界面转态和进度.
            BAMessage msg = BAFileULManager.getInstance().addUploadFile(chatTo, filePath, type, new BIFileULDListener() {
                @Override
                public void onUploading(BAAttach attach, int persent) {
                    BALog.i("onUploading", "percent = " + persent + "%");
                }

                @Override
                public void onUploadOk(BAAttach attach) {
                }


                @Override
                public void onUploadFailed(BAAttach attach, int value) {
                    // A failed upload marks the matching on-screen message with status 2 and saves
                    // that status. The refresh is posted through mHandler so the adapter is
                    // notified via the handler, apart from the upload callback.
                    final BAMessage msg = adapter.getMsg(attach.getMsgID());
                    if (msg != null) {
                        msg.setStatus(2);
                        BADataHelper.updateNormalMsgStatus(context, msg.getId(), msg.getStatus());
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

            });
            // Sets the subject by upload type: 0 file, 1 folder, 2 image, 3 voice, 4 short video,
            // 7 the literal "[Custom]". Any other type keeps whatever subject the upload manager
            // set.
            switch (type) {
                case 0:
                    msg.setSubject(getString(R.string.im_text_file));
                    break;
                case 1:
                    msg.setSubject(getString(R.string.im_text_folder));
                    break;
                case 2:
                    msg.setSubject(getString(R.string.im_text_image));
                    break;
                case 3:
                    msg.setSubject(getString(R.string.im_text_voice));
                    break;
                case 4:
                    msg.setSubject(getString(R.string.im_text_tiny_video));
                    break;
                case 7:
                    msg.setSubject("[Custom]");
                    break;
                default:
                    break;
            }
            // The message is saved and appended only after its subject is set, so the stored copy
            // and the shown copy match.
            BAIM.getInstance().saveMessage(msg);
            adapter.addMsg(msg);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void doSendRecordFile(String filePath) {
        super.doSendRecordFile(filePath);
        if (!checkStatus()) return;
        // Voice recordings are sent as type 3 files.
        doSendNormalFile(filePath, 3);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        btnChatSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs a resolved contact and a passing checkStatus. The input is cleared
                // even when the SDK returns no message, and only a non-null message is added to
                // the list.
                if (chatTo == null) return;
                if (!checkStatus()) return;

                String content = etChatInput.getText().toString();
                String[] array_function_info = getResources().getStringArray(R.array.im_chat_function_item_info);
                String plainMsg = "[" + array_function_info[0] + "]";
                BAMessage msg = BAIM.getInstance().sendNormalMessage(content, (BAUser) chatTo, isSignOpen, plainMsg);
                etChatInput.setText("");
                if (msg != null) {
                    adapter.addMsg(msg);
                    adapter.notifyDataSetChanged();
                }
                // Drops this contact's saved draft once text is sent so it is not restored later;
                // the file is rewritten only when an entry existed.
                String mapContent = map.get(chatTo.getID());
                if (!TextUtils.isEmpty(mapContent)) {
                    map.remove(chatTo.getID());
                    BAUtil.writeDraftFile(BAUtil.mapToString(map));
                }
            }
        });

        // 设置按钮点击.
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatTo == null) return;
                Intent intent = new Intent(BAChatToPersonActivity.this, BAChatToPersonSettingActivity.class);
                intent.putExtra("contactID", chatTo.getID());
                // Opened for a result so that clearing history in settings can close this screen.
                startActivityForResult(intent, REQUEST_SETTING_CODE);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Any adapter change, whether from sends, broadcasts or reloads, scrolls the list to the
        // newest message. The scroll runs through runOnUiThread.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(adapter.getCount() - 1);
                    }
                });
            }
        });
    }

    private void registerReceiver() {
        if (isRegistered) {
            return;
        }
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.bellelin.im.msgReceived");
        receiverFilter.addAction("com.bellelin.im.onMessageSendOK");
        receiverFilter.addAction("com.bellelin.im.onMessageSendAcked");
        receiverFilter.addAction("com.bellelin.im.clearMsgHistory");
        receiverFilter.addAction("com.bellelin.im.onUserStatusChanged");
        receiverFilter.addAction("com.bellelin.im.onAVCallEnd");
        receiverFilter.addAction("com.bellelin.im.OnRevoke");
        receiverFilter.addAction("com.bellelin.im.OnRevokeNotice");
        receiverFilter.addAction("com.bellelin.im.onCollectOK");
        receiverFilter.addAction("com.bellelin.im.onMessageSendFailed");
        receiverFilter.addAction("com.bellelin.im.onCollectFailed");
        // Registers all eleven actions through BAUtil.registerReceiverNotExported, so delivery is
        // limited to what that helper allows. An action missing from this filter never reaches
        // onReceive.
        BAUtil.registerReceiverNotExported(this, receiver, receiverFilter);
        isRegistered = true;
    }

    private void unRegisterReceiver() {
        if (!isRegistered) {
            return;
        }
        unregisterReceiver(receiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTING_CODE && resultCode == Activity.RESULT_OK) {
            // 当设置中选择清空消息记录后,需要finish掉本界面.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, and only when registration happened, so calling
        // unregisterReceiver on an unknown receiver is avoided.
        unRegisterReceiver();
    }
}
