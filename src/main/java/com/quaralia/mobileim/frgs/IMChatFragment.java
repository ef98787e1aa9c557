/*
 * Shows the list of recent conversations, loaded from the local IM database and sorted, with swipe
 * actions on each row and a side menu for bulk actions. onActivityCreated sets the layout, wires
 * the views and listeners, and reads the user's sequence id. onResume reloads the list, shows a
 * reconnect bar while offline, and starts an offline-message fetch; when that fetch succeeds,
 * receiveMessageAction reloads the list. Each row action and bulk action writes to the database
 * first, then changes currentMsgList, notifies the adapter and updates the main tab's unread
 * badge. Tapping a row opens IMChattingActivity for that conversation's peer.
 */
package com.quaralia.mobileim.frgs;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.EpointSideMenu;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileim.action.IMChatAction;
import com.quaralia.mobileim.action.IMChatSendMsgAction;
import com.quaralia.mobileim.actys.IMChattingActivity;
import com.quaralia.mobileim.adapter.IMRecentChatAdapter;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.task.GetOfflineMsgTask;
import com.quaralia.mobileim.utils.IMBaseInfo;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.utils.CommonUtils;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 当前聊天列表
 * 
 */
public class IMChatFragment extends MOABaseFragment implements AdapterView.OnItemClickListener {

	@InjectView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout mSwipeLayout;

	/**
	 * Rows shown by the list; it is cleared and refilled in place from getData, and passed to each
	 * new IMRecentChatAdapter, so list positions index into it.
	 */
	private List<IMChatMsgModel> currentMsgList = new ArrayList<IMChatMsgModel>();

	@InjectView(R.id.ll_reconncet)
	LinearLayout llReconncet;

	@InjectView(R.id.im_lv)
	SwipeMenuListView listView;

	private IMRecentChatAdapter cfAdapter;

	private IMChatSendMsgAction sendMsg;

	/**
	 * Current user's sequence id, set in initData; it is compared with the sender and receiver ids
	 * to pick the conversation peer.
	 */
	private String mySequenceId;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews and initEvent use listView and mSwipeLayout, so they run after setLayout;
		// initData can come last because the listeners read mySequenceId and sendMsg only when
		// they fire.
		setLayout(R.layout.im_currentfriends_activity);
		initViews();
		initEvent();
		initData();
	}
	/*
	 * 初始化控件
	 */
	private void initViews() {
		getNbBar().setNBTitle("微消息");
		getNbBar().nbBack.setVisibility(View.GONE);
		getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
		getNbBar().nbRight.setVisibility(View.VISIBLE);
		// Each row gets two menu items, and their order fixes the index seen in onMenuItemClick: 0
		// marks read, 1 deletes.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Clears any items already in the menu so it holds only the two added below.
				menu.removeAllItem();
				// 标为已读
				SwipeMenuItem discoverItem = new SwipeMenuItem(getActivity().getApplicationContext());
				// 设置背景色
				discoverItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				// 设置宽度
				discoverItem.setWidth(MOANetDiskAction.dp2px(90, getContext()));
				// 设置标题
				discoverItem.setTitle("标为已读");
				// 设置标题的字体大小
				discoverItem.setTitleSize(18);
				// 设置文字颜色
				discoverItem.setTitleColor(Color.WHITE);
				// 添加使用功能项
				menu.addMenuItem(discoverItem);
				// 删除
				SwipeMenuItem searchItem = new SwipeMenuItem(getActivity().getApplicationContext());
				searchItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				searchItem.setWidth(MOANetDiskAction.dp2px(90, getContext()));
				searchItem.setTitle("删除");
				searchItem.setTitleSize(18);
				searchItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(searchItem);
			}
		};
		listView.setMenuCreator(creator);
	}

	/*
	 * 初始化事件
	 */
	private void initEvent() {

		listView.setOnItemClickListener(this);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The sender id is kept only when chattype is "0" and the current user is not the
				// sender; otherwise the receiver id is used as the peer. Example: chattype "0",
				// sender A, receiver the current user gives A.
				String userType = currentMsgList.get(position).chattype;
				String fromSequenceId = currentMsgList.get(position).sender_userid;
				String toSequenceId = currentMsgList.get(position).receiver_userid;
				if (!"0".equals(userType) || mySequenceId.equals(fromSequenceId)) {
					fromSequenceId = toSequenceId;
				}
				// Runs for both menu items before the switch, with the row's model and the shared
				// sendMsg action.
				IMChatAction.ignoreMsg(currentMsgList.get(position), mySequenceId, sendMsg);
				switch (index) {
					case 0:
						// 标为已读
						ImDBFrameUtil.updateIsShow(userType, fromSequenceId);
						break;
					case 1:
						// 删除
						int i = ImDBFrameUtil.deleteCurrentFirend(fromSequenceId, userType);
						// The row leaves the list only when the database delete returns 1;
						// otherwise it stays, and the adapter is still notified below.
						if (1 == i) {
							currentMsgList.remove(position);
						}
						break;
				}
				cfAdapter.notifyDataSetChanged();
				// After either action, the tab badge is refreshed from the database's unread count
				// and the peer's notification is cancelled.
				FrmMainTabbarFragment.mainTabbarFragment.changeTips(MOABaseInfo.needWXX(),
						ImDBFrameUtil.getUnReadCount() + "");
				PhoneUtil.cancelNotify(fromSequenceId, userType, getContext());
			}
		});

		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh runs the same offline fetch as onResume; the spinner is stopped
				// first on every result, success or failure.
				GetOfflineMsgTask task = new GetOfflineMsgTask();
				task.mySequenceId = IMBaseInfo.getUserSequenceId();
				task.mySequenceId = mySequenceId;
				task.refreshHandler = new BaseRequestor.RefreshHandler() {
					@Override
					public void refresh(Object result) {
						mSwipeLayout.setRefreshing(false);
						// The result is unboxed as a Boolean: true reloads the list from the
						// database and refreshes the badge, false shows a toast.
						boolean res = (Boolean) result;
						if (res) {
							receiveMessageAction(null);
							FrmMainTabbarFragment.mainTabbarFragment.changeTips(MOABaseInfo.needWXX(),
									ImDBFrameUtil.getUnReadCount() + "");
						} else {
							EpointToast.showShort(getActivity(), "离线消息获取失败");
						}
					}
				};
				task.start();
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Both values are read by the listeners set in initEvent, and mySequenceId also by the
		// fetch task in onResume.
		sendMsg = new IMChatSendMsgAction(getContext());
		mySequenceId = IMBaseInfo.getUserSequenceId();
	}

	private List<IMChatMsgModel> getData() {
		// Reads the current conversations from the database and sorts them in place by
		// IMChatMsgModel's natural ordering, which Collections.sort requires the model to define.
		List<IMChatMsgModel> data = ImDBFrameUtil.getCurrentFriend();
		Collections.sort(data);
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IMChatMsgModel model = currentMsgList.get(position);
		String userType = model.chattype;
		// The peer is the sender when chattype is "0" and the current user is the receiver, and
		// the receiver otherwise. Example: chattype "0", sender B, receiver the current user opens
		// the chat with B.
		String fromSequenceId = null;
		if ("0".equals(userType) && mySequenceId.equals(model.receiver_userid)) {
			fromSequenceId = model.sender_userid;
		} else {
			fromSequenceId = model.receiver_userid;
		}
		// The name is looked up by peer id and type, then passed with them as extras to
		// IMChattingActivity.
		String fromName = ImDBFrameUtil.getNameByGuid(fromSequenceId, userType);
		Intent it = new Intent(getContext(), IMChattingActivity.class);
		it.putExtra("fromSequenceId", fromSequenceId);
		it.putExtra("fromName", fromName);
		it.putExtra("type", userType);
		startActivity(it);
	}

	@Override
	public void onNBRight() {
		// The side menu is built on the first tap and reused after that, and each tap toggles it;
		// item positions follow the names array.
		if (sideMenu == null) {
			String[] names = { "清空列表", "忽略未读", "清空记录" };
			int[] icons = { R.drawable.img_im_clearrecent, R.drawable.img_im_read, R.drawable.img_im_clearsql };
			sideMenu = new EpointSideMenu(getActivity(), getNbBar().nbRight, names, icons, new IconClickListener() {
				@Override
				public void iconClick(int pos) {
					switch (pos) {
						case 0:
							// 清空当前消息列表
							DialogUtil.showDialog(getContext(), "清空消息列表", "清空消息列表后聊天记录依然保存,确定清空？", true,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											IMChatAction.ignoreMsg(currentMsgList, mySequenceId, sendMsg);
											ImDBFrameUtil.deleteCurrentFirend(null, null);
											FrmMainTabbarFragment.mainTabbarFragment.changeTips(MOABaseInfo.needWXX(),
													"");
											currentMsgList.clear();
											cfAdapter.notifyDataSetChanged();
										}
									}, null);
							break;
						case 1:
							// Runs without a dialog: it marks the rows as read in the database,
							// blanks the badge and cancels all notifications, while the list keeps
							// its rows.
							IMChatAction.ignoreMsg(currentMsgList, mySequenceId, sendMsg);// 忽略所有未读消息
							ImDBFrameUtil.updateIsShow();
							cfAdapter.notifyDataSetChanged();
							FrmMainTabbarFragment.mainTabbarFragment.changeTips(MOABaseInfo.needWXX(), "");
							PhoneUtil.cancelAllNotify(getContext());
							break;
						case 2:
							// 清空消息记录
							DialogUtil.showDialog(getContext(), "清空聊天记录",
									"聊天记录清空后无法恢复,确定清空所有聊天记录？", true,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											IMChatAction.ignoreMsg(currentMsgList, mySequenceId, sendMsg);
											// Unlike option 0, this calls deleteAllDataOfUser, and
											// the dialog text warns that the records cannot be
											// recovered.
											ImDBFrameUtil.deleteAllDataOfUser();
											FrmMainTabbarFragment.mainTabbarFragment.changeTips(MOABaseInfo.needWXX(),
													"");
											currentMsgList.clear();
											cfAdapter.notifyDataSetChanged();
										}
									}, null);
							break;
					}
				}
			});
		}
		sideMenu.showOrDismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The reconnect bar is shown only while no network is available.
		if (!CommonUtils.isNetworkAvailable(getContext())) {
			llReconncet.setVisibility(View.VISIBLE);
		} else {
			llReconncet.setVisibility(View.GONE);
		}
		currentMsgList.clear();
		currentMsgList.addAll(getData());
		// A new adapter is built when none exists or when its context is no longer the current
		// activity, and only while an activity exists; otherwise the existing adapter is notified
		// of the reloaded rows.
		if(cfAdapter==null || getActivity()!= cfAdapter.getContext()){
			// 适配器不存在或所属页面已变时重新创建
			if(getActivity()!=null){
				cfAdapter = new IMRecentChatAdapter(getActivity(), currentMsgList, true);
				listView.setAdapter(cfAdapter);
			}
		}else{
			if (cfAdapter != null) {
				cfAdapter.notifyDataSetChanged();
			}
		}
		
		// Each resume starts an offline-message fetch. On success the list is reloaded and the
		// badge set from the unread count; on failure a toast is shown.
		GetOfflineMsgTask task1 = new GetOfflineMsgTask();
		task1.mySequenceId = IMBaseInfo.getUserSequenceId();
		task1.mySequenceId = mySequenceId;
		task1.refreshHandler = new BaseRequestor.RefreshHandler() {
			@Override
			public void refresh(Object result) {
				boolean res = (Boolean) result;
				if (res) {
					receiveMessageAction(null);
					// 修改底部标题栏
					FrmMainTabbarFragment.mainTabbarFragment.changeTips(MOABaseInfo.needWXX(),
							ImDBFrameUtil.getUnReadCount() + "");
				} else {
					EpointToast.showShort(getActivity(), "离线消息获取失败");
				}
			}
		};
		task1.start();
	}

	/**
	 * 通知聊天界面更新的action
	 */
	public void receiveMessageAction(String fromSequenceId) {
		// Reloads the whole list from the database. If no adapter exists yet, one is created only
		// while the fragment has an activity; with neither an adapter nor an activity, nothing
		// changes.
		if (cfAdapter == null) {
			if(getActivity()!=null){
				currentMsgList.clear();
				currentMsgList.addAll(getData());
				cfAdapter = new IMRecentChatAdapter(getActivity(), currentMsgList, true);
				listView.setAdapter(cfAdapter);
			}
		} else {
			currentMsgList.clear();
			currentMsgList.addAll(getData());
			cfAdapter.notifyDataSetChanged();
		}
	}

}
