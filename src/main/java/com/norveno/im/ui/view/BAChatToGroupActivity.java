/*
 * Runs the chat screen for one group: it shows, sends and updates that group's messages on top of
 * the shared chat base screen. onCreate loads the group named by the "contactID" extra, builds the
 * presenter, adapter, member list and nickname map, and then registers a broadcast receiver. From
 * then on, each broadcast about this group changes the adapter in place and calls
 * notifyDataSetChanged. An observer on the adapter then scrolls the list to the last row. Text
 * goes out through sendGroupMessageForFun and files through the upload manager; each sent message
 * is added to the adapter at once and the chat's draft is removed. The receiver, onCreate and the
 * member-name lookup share the nickname map and member list.
 */
package com.norveno.im.ui.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BANoticeMsg;
import com.norveno.im.ui.adapter.BAChatAdapter;
import com.norveno.im.ui.presenter.BAMsgPresenter;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BARevokeMsg;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.filetransfer.upload.BAFileULManager;
import com.bellelin.basdk.filetransfer.upload.BIFileULDListener;
import com.bellelin.basdk.utilites.BALog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 群聊界面
 *
 */
public class BAChatToGroupActivity extends BABaseChatActivity {

	/**
	 * Maps a member ID to its group nickname. loadGroupMembers fills it, OnSetGroupNickName
	 * updates it, and the adapter and getUserNameStrByIDs read it.
	 */
	private Map<String,String> userNickMap = new HashMap<String,String>();
	/**
	 * Group members filled by loadGroupMembers; getUserNameStrByIDs falls back to it when an ID
	 * has no nickname.
	 */
	private List<BAUser> memberList;
	/**
	 * Dispatches on the intent action; each group-scoped branch returns early unless the extra
	 * groupID matches the open chat. Of the registered actions, only onExitGroup has no branch of
	 * its own and falls through to the final else.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An incoming message for this group is marked read right away, since the chat showing
			// it is open, and appended to the list.
			if ("com.bellelin.im.GMsgReceived".equals(intent.getAction())) {
				String msgID = intent.getStringExtra("msgID");
				BAGroupMsg groupMsg = BADataHelper.getGMsgByID(context, msgID);
				if (groupMsg != null && groupMsg.getGroupID().equalsIgnoreCase(chatTo.getID())) {
					BAIM.getInstance().setGroupMsgRead(groupMsg);
					chatShowMode();
					adapter.addMsg(groupMsg);
					adapter.notifyDataSetChanged();
				}
			} else if ("com.bellelin.im.onGMsgSendOK".equals(intent.getAction())) {
				String msgID = intent.getStringExtra("msgID");
				long msgDate = intent.getLongExtra("msgDate", 0);

				// If the sent message is already in the list, only its server date is applied.
				// Otherwise it is loaded from the database and added, but only when it belongs to
				// this group and the broadcast carries a nonzero date.
				BAMessage msg = adapter.getMsg(msgID);
				if (msg != null) {
					if(msgDate != 0){
						msg.setDate(msgDate);
						adapter.notifyDataSetChanged();
					}
				} else {
					BAGroupMsg groupMsg = BADataHelper.getGMsgByID(context, msgID);
					if (groupMsg != null && groupMsg.getGroupID().equals(chatTo.getID())) {
						if(msgDate != 0){
							groupMsg.setDate(msgDate);
							adapter.addMsg(groupMsg);
							adapter.notifyDataSetChanged();
						}

					}
				}
			} else if ("com.bellelin.im.onGMsgSendFailed".equals(intent.getAction())) {
				String msgID = intent.getStringExtra("msgID");
				BAMessage msg = adapter.getMsg(msgID);
				if (msg != null) {
					// Status 2 is the same value the upload failure callback stores for a file
					// that fails to send.
					msg.setStatus(2);
					adapter.notifyDataSetChanged();
				}
			} else if ("com.bellelin.im.clearMsgHistory".equals(intent.getAction())) {
				// Clearing the history hands null to the adapter's list, so nothing from before
				// the clear stays on screen.
				adapter.setMsgList(null);
				adapter.notifyDataSetChanged();
			} else if ("com.bellelin.im.onGroupAddMembers".equals(intent.getAction())) { // 群添加成员
				String groupID = intent.getStringExtra("groupID");
				if (!chatTo.getID().equals(groupID)) {
					return;
				}
				// Joined members arrive as names, not IDs, so they are written as given. Example:
				// ["Ann","Bo"] gives "Ann Bo " plus the join text; a type 2 group gets the discuss
				// wording and any other type the group wording.
				ArrayList<String> userNameList = intent.getStringArrayListExtra("userNameList");
				StringBuilder sb = new StringBuilder();
				for (String item : userNameList) {
					sb.append(item).append(" ");
				}
				if (((BAGroup) chatTo).getType() == 2) {
					sb.append(getString(R.string.im_text_join_discuss));
				} else {
					sb.append(getString(R.string.im_text_join_group));
				}
				adapter.addMsg(new BANoticeMsg(sb.toString()));
				adapter.notifyDataSetChanged();
			} else if ("com.bellelin.im.onGroupChangeManagers".equals(intent.getAction())) {
				String groupID = intent.getStringExtra("groupID");
				if (!chatTo.getID().equals(groupID)) {
					return;
				}
				// Defaults to true, so a broadcast without the flag is shown as a promotion to
				// admin.
				boolean isSetMgr = intent.getBooleanExtra("isSetMgr", true);
				ArrayList<String> userIDList = intent.getStringArrayListExtra("userIDList");
				StringBuilder sb = new StringBuilder();
				getUserNameStrByIDs(sb, userIDList);
				// No notice is added when none of the IDs resolved to a name.
				if(sb.length() == 0) return;
				if (isSetMgr) {
					sb.append(getString(R.string.im_text_become_admin));
				} else {
					sb.append(getString(R.string.im_text_remove_admin));
				}
				adapter.addMsg(new BANoticeMsg(sb.toString()));
				adapter.notifyDataSetChanged();
			} else if ("com.bellelin.im.onGroupChangeOwner".equals(intent.getAction())) {
				String groupID = intent.getStringExtra("groupID");
				if (!chatTo.getID().equals(groupID)) {
					return;
				}
				// The new owner is wrapped in a one-item list so the shared name lookup can be
				// reused. This branch has no empty-name check, so an unresolved ID still adds the
				// owner text.
				String childID = intent.getStringExtra("childID");
				ArrayList<String> userIDList = new ArrayList<String>();
				userIDList.add(childID);
				StringBuilder sb = new StringBuilder();
				getUserNameStrByIDs(sb, userIDList);
				sb.append(getString(R.string.im_text_become_owner));
				adapter.addMsg(new BANoticeMsg(sb.toString()));
				adapter.notifyDataSetChanged();
			} else if ("com.bellelin.im.onGroupRemoveMembers".equals(intent.getAction())) { // 群删除成员
				String groupID = intent.getStringExtra("groupID");
				if (!chatTo.getID().equals(groupID)) {
					return;
				}
				ArrayList<String> userIDList = intent.getStringArrayListExtra("userIDList");
				StringBuilder sb = new StringBuilder();
				getUserNameStrByIDs(sb, userIDList);
				if(sb.length() == 0) return;
				if (((BAGroup) chatTo).getType() == 2) {
					sb.append(getString(R.string.im_text_exit_discuss));
				} else {
					sb.append(getString(R.string.im_text_exit_group));
				}
				adapter.addMsg(new BANoticeMsg(sb.toString()));
				adapter.notifyDataSetChanged();
			} else if ("com.bellelin.im.OnRevoke".equals(intent.getAction())) { // 撤回自己的消息
				String code = intent.getStringExtra("RevokeErrCode");
				// Error code "912" only shows the overtime toast and leaves the list untouched.
				if ("912".equals(code)) {
					BAUtil.showToast(context, context.getString(R.string.im_msg_revoke_overtime));
				} else {
					// Only a status of 0 applies the revoke; a missing extra defaults to 1 and
					// changes nothing. The message ID comes from the adapter's stored revoke ID,
					// not from the intent.
					int revokeStatus = intent.getIntExtra("com.bellelin.im.RevokeStatus", 1);
					if (revokeStatus == 0) {
						adapter.replaceMsgList(adapter.getRevokeMsgId(), getString(R.string.im_msg_revoke_self));
						adapter.notifyDataSetChanged();
						BADataHelper.deleteGroupMsg(context, adapter.getRevokeMsgId());
						deleteAttachByMsg(adapter.getRevokeMsgId(), BALoginInfos.getInstance().getUserID());
					}
				}
			} else if ("com.bellelin.im.OnRevokeNotice".equals(intent.getAction())) { // 撤回好友的消息
				revokeGroupMsg(intent);
			} else if ("com.bellelin.im.onGetGroupMembers".equals(intent.getAction())) { // 获取群组成员列表
				// Reloads members into the same list and map that the name lookup reads.
				BABusinessApi.loadGroupMembers(context, chatTo.getID(), memberList, null, userNickMap);
			} else if ("com.bellelin.im.onCollectOK".equals(intent.getAction())) {
				BAUtil.showToast(context, getResources().getString(R.string.im_msg_collect_success));
			} else if ("com.bellelin.im.onCollectFailed".equals(intent.getAction())) {
				BAUtil.showToast(context, getResources().getString(R.string.im_msg_collect_failed));
			} else if ("com.bellelin.im.onDeleteGroup".equals(intent.getAction())) {
				// The screen closes only once the group is gone from the local database; a
				// broadcast that arrives while the row still exists is ignored.
				BAGroup baGroup = BADataHelper.getGroupByID(context, chatTo.getID());
				if (baGroup == null) {
					if (((BAGroup) chatTo).getType() == 2) {
						BAUtil.showToast(context, context.getResources().getString(R.string.im_discuss_deleted));
					} else {
						BAUtil.showToast(context, context.getResources().getString(R.string.im_group_deleted));
					}
					finish();
				}
			} else if ("com.bellelin.im.onExitedGroup".equals(intent.getAction())) {// 退出群
				BAGroup baGroup = BADataHelper.getGroupByID(context, chatTo.getID());
				if (baGroup == null) {
					if (((BAGroup) chatTo).getType() == 2) {
						BAUtil.showToast(context, context.getResources().getString(R.string.im_text_exit_discuss));
					} else {
						BAUtil.showToast(context, context.getResources().getString(R.string.im_text_exit_group));
					}
					finish();
				}
			} else if ("com.bellelin.im.OnSetGroupNickName".equals(intent.getAction())){
				String childID = intent.getStringExtra("childID");
				String nickName = intent.getStringExtra("nickName");
				// The new nickname is stored before the reload. The map is then handed to the
				// adapter again so rows show the updated name.
				userNickMap.put(childID,nickName);
				BABusinessApi.loadGroupMembers(context, chatTo.getID(), memberList, null, userNickMap);
				adapter.setUserNickMap(userNickMap);
			} else if ("com.bellelin.im.onUserInfosChanged".equals(intent.getAction())) {
				adapter.notifyDataSetChanged();
			} else {
				// Reached by onExitGroup: closes the screen when its groupID is non-empty and
				// matches this chat.
				String groupID = intent.getStringExtra("groupID");
				if (!TextUtils.isEmpty(groupID) && groupID.equals(chatTo.getID())) {
					finish();
				}
			}
		}
	};
	/**
	 * Applies a revoke notice from another member. The revoked row's text is replaced with a
	 * label, and the message and its attachments are deleted locally. Example: sender "u7", whose
	 * user record is named "Ann", gives "Ann" plus the friend-revoke text; an unknown sender uses
	 * the raw ID; the logged-in user's own ID gives the self-revoke text.
	 */
	private void revokeGroupMsg(Intent intent) {
		Bundle data = intent.getBundleExtra("com.bellelin.im.RevokeMsgId");
		BARevokeMsg xRevoke = data.getParcelable("revoke");
		if (xRevoke != null) {
			String loginID = BALoginInfos.getInstance().getUserID();

			BAUser revokeUser = BABusinessApi.getBAUserBySequenceId(xRevoke.getSenderID());
			String revokeName = (revokeUser != null ? revokeUser.getName() : xRevoke.getSenderID()) + getString(R.string.im_msg_revoke_friend);
			if (loginID.equals(xRevoke.getSenderID())) {
				revokeName = getString(R.string.im_msg_revoke_self);
			}
			adapter.replaceMsgList(xRevoke.getMsgId(), revokeName);
			adapter.notifyDataSetChanged();
			BADataHelper.deleteGroupMsg(context, xRevoke.getMsgId());
			deleteAttachByMsg(xRevoke.getMsgId(), xRevoke.getSenderID());
		}
	}
	/**
	 * Appends a display name and a space for each ID. The lookup tries the nickname map first,
	 * then the member list, where the last match wins, then the user lookup by ID. IDs that stay
	 * unresolved are skipped. Example: ["a","b"] where only "a" has the nickname "Ann" and "b" is
	 * found nowhere gives "Ann ".
	 */
	private void getUserNameStrByIDs(StringBuilder sb, ArrayList<String> userIDList){
		for (String userID : userIDList) {
			String childID = userNickMap.get(userID);
			if(TextUtils.isEmpty(childID)){
				for (BAUser user : memberList) {
					if(user.getID().equals(userID)){
						childID = user.getName();
					}
				}
				if(TextUtils.isEmpty(childID)){
					BAUser baUser = BABusinessApi.getBAUserBySequenceId(userID);
					if(baUser != null) childID = baUser.getName();
				}
			}
			if (TextUtils.isEmpty(childID))
				continue;
			sb.append(childID).append(" ");
		}
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set before anything else because the receiver and the upload callbacks use
		// it.
		context = this;
		String contactID = getIntent().getStringExtra("contactID");
		final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels this chat's notification, posted under the contact ID as tag with id 1.
		notificationManager.cancel(contactID, 1);
		chatTo = BADataHelper.getGroupByID(this, contactID);
		initFunc(initFunIds());
		// The member fetch is requested before the null check below, so it is sent even when the
		// group is not found locally.
		BAIM.getInstance().fetchGroupMembers(contactID);//获取群组成员最新列表
		// Without a local group record the screen closes before the receiver is registered, which
		// is why unRegisterReceiver checks isRegistered.
		if (null == chatTo || null == chatTo.getID()) {
			finish();
			return;
		} else {
			titleName.setText(chatTo.getName());
		}
		presenter = new BAMsgPresenter(this);
		adapter = new BAChatAdapter(this);

		// The member list and adapter must exist before setListeners and registerReceiver, because
		// both use them.
		memberList = new ArrayList<BAUser>();
		BABusinessApi.loadGroupMembers(this, chatTo.getID(), memberList, null, userNickMap);
		adapter.setUserNickMap(userNickMap);
		listView = chatListView.getRefreshableView();
		listView.setAdapter(adapter);
		titleRightFun1.setVisibility(View.VISIBLE);
		titleRightFun1.setBackgroundResource(R.drawable.im_chat_title_group_info);
		titleRightFun1.setText(R.string.im_chat_title_settings_btn);
		setListeners();
		registerReceiver();
		updateMsgList();
		initGif();
		//加载草稿
		if(!TextUtils.isEmpty(BAUtil.readDraftFile())) {
			map = BAUtil.stringToMap(BAUtil.readDraftFile());
			String text = map.get(chatTo.getID());
			if (!TextUtils.isEmpty(text)) {
				etChatInput.setText(chatSmiley.strToSmiley(text));
				etChatInput.setSelection(chatSmiley.strToSmiley(text).length());
			}
		}
		message = getIntent().getStringExtra("message");
		isReturn = getIntent().getStringExtra("isReturn");
		// A "message" extra is sent as soon as the screen opens. If "isReturn" is exactly "true",
		// the web loader screen is opened after sending.
		if (message != null && !TextUtils.isEmpty(message)) {
			etChatInput.setText(message);
			sendText();
			if (isReturn != null && isReturn.equals("true")) {
				BABusinessApi.toBaseWebLoaderAfterSend(this, chatTo.getID(), "1", chatTo.getName());
			}
		}
		if (getIntent().hasExtra("path")) {
			doSendNormalFile(getIntent().getStringExtra("path"), 0);
		}
		// A "data" extra goes through the same send path without an isReturn step. The input is
		// cleared and any draft for this chat is removed.
		if(getIntent().hasExtra("data")){
			String data = getIntent().getStringExtra("data");
			etChatInput.setText(data);
			String text = etChatInput.getText().toString();
			BAMessage message = BAIM.getInstance().sendGroupMessageForFun(atSharpHelper,(BAGroup) chatTo, text);
			etChatInput.setText("");
			if (null != message) {
				adapter.addMsg(message);
				adapter.notifyDataSetChanged();
			}
			//发送后，草稿删除
			String draft =  map.get(chatTo.getID());
			if(!TextUtils.isEmpty(draft)){
				map.remove(chatTo.getID());
				BAUtil.writeDraftFile(BAUtil.mapToString(map));
			}
		}
		BABusinessApi.getMailData(this,chatTo.getID(),"1", chatTo.getName());
	}

	/**
	 * The base class runs its own step first, then the input's text is sent to the group.
	 */
	@Override
	protected void doSendText(String text) {
		super.doSendText(text);
		sendText();
	}
	/**
	 * Reads the text straight from the input box, not from a parameter, and clears the box after
	 * the send call. The message is added to the list only when the send call returns one. The
	 * draft file is rewritten only when this chat had a draft.
	 */
	private void sendText(){
		String text = etChatInput.getText().toString();
		BAMessage message = BAIM.getInstance().sendGroupMessageForFun(atSharpHelper,(BAGroup) chatTo, text);
		etChatInput.setText("");
		if (null != message) {
			adapter.addMsg(message);
			adapter.notifyDataSetChanged();
		}
		//发送后，草稿删除
		String draft =  map.get(chatTo.getID());
		if(!TextUtils.isEmpty(draft)){
			map.remove(chatTo.getID());
			BAUtil.writeDraftFile(BAUtil.mapToString(map));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		BAIM.getInstance().setDontRemind(null, false);
	}

	/**
	 * Rebuilds the list from the presenter for this group and marks every message read before the
	 * adapter shows it.
	 */
	@Override
	protected void updateMsgList() {
		presenter.initGroupChat(chatTo.getID());
		presenter.setAllMsgRead();
		adapter.setMsgList(presenter.getMsgList());
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void doSendRecordFile(String recordPath) {
		super.doSendRecordFile(recordPath);
		// Recordings go through the shared file path as type 3.
		doSendNormalFile(recordPath, 3);
	}

	@Override
	protected void doSendCapture(String capturePath) {
		super.doSendCapture(capturePath);
		doSendImageFile(capturePath);
	}

	@Override
	protected void doSendImageFile(String imgPath) {
		super.doSendImageFile(imgPath);
		// Images go through the shared file path as type 2; captures reach here too.
		doSendNormalFile(imgPath, 2);
	}

	@Override
	protected void doSendNormalFile(String filePath, int fileType) {
		super.doSendNormalFile(filePath, fileType);
		if (TextUtils.isEmpty(filePath)) {
			BAUtil.showToast(BAChatToGroupActivity.this, R.string.im_file_path_error);
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			BAUtil.showToast(BAChatToGroupActivity.this, R.string.im_file_path_error);
			return;
		}
		long fsl = BALoginInfos.getInstance().getFileSendLimit();
		// The limit is in megabytes and -1 turns it off. Example: a limit of 10 allows up to
		// 10*1024*1024 = 10485760 bytes, so a file of 10485761 bytes is refused.
		if (fsl != -1 && file.length() > fsl * 1024 * 1024) {
			BAUtil.showToast(BAChatToGroupActivity.this, R.string.im_file_size_bigger_than_limit);
			return;
		}
		BAMessage message = BAFileULManager.getInstance().addUploadFile(chatTo, filePath, fileType, new BIFileULDListener() {

			@Override
			public void onUploading(final BAAttach xAttach, int percent) {
				BALog.i("onUploading", "percent = " + percent + "%");
			}

			@Override
			public void onUploadOk(final BAAttach xAttach) {
			}

			// Stores the failed status both in the list and in the database. The refresh is posted
			// to mHandler because this callback may run off the UI thread.
			@Override
			public void onUploadFailed(final BAAttach xAttach, int errCode) {
				BAMessage msg = adapter.getMsg(xAttach.getMsgID());
				if (msg != null) {
					msg.setStatus(2);
					BADataHelper.updateGroupMsgStatus(context, msg.getId(), msg.getStatus());
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		});

		// Only types 0 to 4 and 7 get a subject; any other type keeps whatever subject the upload
		// manager set.
		switch (fileType) {
			case 0:
				message.setSubject(getString(R.string.im_text_file));
				break;
			case 1:
				message.setSubject(getString(R.string.im_text_folder));
				break;
			case 2:
				message.setSubject(getString(R.string.im_text_image));
				break;
			case 3:
				message.setSubject(getString(R.string.im_text_voice));
				break;
			case 4:
				message.setSubject(getString(R.string.im_text_tiny_video));
				break;
			case 7:
				message.setSubject("[Custom]");
				break;
		}
		BAIM.getInstance().saveMessage(message);
		adapter.addMsg(message);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		// Does the same steps as sendText: sends the input text, clears the box, shows the
		// returned message and removes this chat's draft.
		btnChatSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String text = etChatInput.getText().toString();
				BAMessage message = BAIM.getInstance().sendGroupMessageForFun(atSharpHelper,(BAGroup) chatTo, text);
				etChatInput.setText("");
				if (null != message) {
					adapter.addMsg(message);
					adapter.notifyDataSetChanged();
				}
				//发送后，草稿删除
				String draft =  map.get(chatTo.getID());
				if(!TextUtils.isEmpty(draft)){
					map.remove(chatTo.getID());
					BAUtil.writeDraftFile(BAUtil.mapToString(map));
				}
			}
		});
		titleRightFun1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BAChatToGroupActivity.this, BAChatToGroupSettingsActivity.class);
				intent.putExtra("contactID", chatTo.getID());
				// Opens group settings with OPEN_SETTING_ACTIVITY as the request code so the
				// result can be told apart from the member pickers.
				startActivityForResult(intent, OPEN_SETTING_ACTIVITY);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int totalItemCount, int lastItemInScreen) {
			}
		});

		// 列表变化后滚动到底部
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

	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			listView.setSelection(adapter.getCount() - 1);
		}
	};

	private boolean isRegistered = false;

	/**
	 * Guarded by isRegistered so a second call cannot register the same receiver twice.
	 * Registration goes through the utility as not exported, so only broadcasts from inside the
	 * app reach the handlers above.
	 */
	private void registerReceiver() {
		if (isRegistered) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bellelin.im.GMsgReceived");
		intentFilter.addAction("com.bellelin.im.onGMsgSendOK");
		intentFilter.addAction("com.bellelin.im.onGMsgSendFailed");
		intentFilter.addAction("com.bellelin.im.onDeleteGroup");
		intentFilter.addAction("com.bellelin.im.onExitGroup");
		intentFilter.addAction("com.bellelin.im.onExitedGroup");
		intentFilter.addAction("com.bellelin.im.clearMsgHistory");
		intentFilter.addAction("com.bellelin.im.onGroupAddMembers");
		intentFilter.addAction("com.bellelin.im.onGroupChangeManagers");
		intentFilter.addAction("com.bellelin.im.onGroupChangeOwner");
		intentFilter.addAction("com.bellelin.im.onGroupRemoveMembers");
		intentFilter.addAction("com.bellelin.im.onGetGroupMembers");
		intentFilter.addAction("com.bellelin.im.OnRevoke");
		intentFilter.addAction("com.bellelin.im.OnRevokeNotice");
		intentFilter.addAction("com.bellelin.im.onCollectOK");
		intentFilter.addAction("com.bellelin.im.onCollectFailed");
		intentFilter.addAction("com.bellelin.im.OnSetGroupNickName");
		intentFilter.addAction("com.bellelin.im.onUserInfosChanged");
		BAUtil.registerReceiverNotExported(this, receiver, intentFilter);
		isRegistered = true;
	}

	/**
	 * Skips unregistering when registration never happened, because unregisterReceiver throws for
	 * a receiver that is not registered.
	 */
	private void unRegisterReceiver() {
		if (!isRegistered) {
			return;
		}
		unregisterReceiver(receiver);
	}

		@Override
	protected void onDestroy() {
		// The receiver is unregistered here, so broadcasts keep updating the list while the screen
		// is stopped but not destroyed.
		super.onDestroy();
		unRegisterReceiver();
	}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			super.onTextChanged(s, start, before, count);
			if (count == 1) {
				char inputChar = s.charAt(start);
				if ((inputChar == '@' || inputChar == '＠') && isAtToUser) {
					Intent intent = new Intent(this, BAGroupMembersActivity.class);
					intent.putExtra("contactID", chatTo.getID());
					intent.putExtra("selectMode", 1);
					intent.putExtra("from_where", 1);
					startActivityForResult(intent, SEND_FUN_AT);
				}
				if(inputChar == '#'){
					Intent intent = new Intent(this, BACompanyMembersActivity.class);
					startActivityForResult(intent, SEND_FUN_JING);
				}
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			super.beforeTextChanged(s, start, count, after);
		}
}
