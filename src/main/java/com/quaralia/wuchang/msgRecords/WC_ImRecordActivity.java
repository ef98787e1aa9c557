/*
 * Shows the locally stored recent contacts as a list that reloads whenever the screen resumes or
 * the user pulls to refresh. Both reload paths clear currentMsgList and refill it from
 * ImDBFrameUtil.getCurrentFriend, sorted. They then either notify the existing adapter or build
 * and attach a new one. Tapping a row works out the other party's id from the chat type and opens
 * WC_IMChatRecordActivity with that id, its name and the type.
 */
package com.quaralia.wuchang.msgRecords;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.mobileim.action.IMChatSendMsgAction;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.actys.WC_FXActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WC_ImRecordActivity extends MOABaseActivity implements AdapterView.OnItemClickListener {

	private IMChatSendMsgAction sendMsg;
	@InjectView(R.id.im_lv)
	ListView listView;
	private WC_IMRecentChatAdapter cfAdapter;
	private List<IMChatMsgModel> currentMsgList = new ArrayList<IMChatMsgModel>();
	@InjectView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout mSwipeLayout;

	@InjectView(R.id.ll_reconncet)
	LinearLayout llReconncet;
	/**
	 * The current user's sequence id, set in initData from the user guid; onItemClick compares it
	 * with each row's receiver id, so it must be set before any row can be tapped.
	 */
	private String mySequenceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setLayout(R.layout.activity_wc__im_record);
		initViews();
		initEvent();
		// Runs after initViews and initEvent in onCreate, so mySequenceId is ready before the list
		// first fills in onResume.
		initData();
	}

	private void initViews() {
		getNbBar().setNBTitle("旧版聊天记录");
		getNbBar().nbBack.setVisibility(View.VISIBLE);
		llReconncet.setVisibility(View.GONE);
		
		getNbBar().nbRightText.setText("测试");
	}
	@Override
	public void onNBRight() {
		super.onNBRight();
		Intent intent = new Intent(getContext(),WC_FXActivity.class);
		intent.putExtra("data", "bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
		startActivity(intent);
	}
	
	private void initEvent() {
		listView.setOnItemClickListener(this);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner is dismissed at once because the reload below runs synchronously on
				// this thread.
				mSwipeLayout.setRefreshing(false);
				
				currentMsgList.clear();
				currentMsgList.addAll(getData());

				// The adapter is kept only when its context is still this activity; on the first
				// load, or if the context differs, a new adapter is built and attached, as long as
				// getActivity is non-null.
				if (cfAdapter != null && getActivity() == cfAdapter.getContext())
				{
					if (cfAdapter != null)
						cfAdapter.notifyDataSetChanged();
				}
				else if (getActivity() != null) {
					cfAdapter = new WC_IMRecentChatAdapter(getActivity(), currentMsgList, false);
					listView.setAdapter(cfAdapter);
				}
			}
		});
	}

	private void initData() {
		sendMsg = new IMChatSendMsgAction(getContext());
		mySequenceId = ImDBFrameUtil_gxh.getSequenceIdByGuid(MOABaseInfo.getUserGuid());
	}
	
	private List<IMChatMsgModel> getData() {

		List<IMChatMsgModel> imChatMsgModels = ImDBFrameUtil.getCurrentFriend();//获取最近联系人
		// The sort uses IMChatMsgModel's own compareTo, so the order shown is whatever that model
		// defines.
		Collections.sort(imChatMsgModels);//对最近联系人列表进行排序
		return imChatMsgModels;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes currentMsgList directly, so the list must hold the same rows, in
		// the same order, that the adapter shows.
		IMChatMsgModel msgMoedl = currentMsgList.get(position);
		String chattype = msgMoedl.chattype;
		String fromSequenceId = "";
		// For chat type "0" where the current user is the receiver, the other party is the sender.
		// Every other case, including any other type, uses the receiver id. For example, type "0"
		// with receiver = mySequenceId and sender = X gives X; if the user sent the message, the
		// receiver is used.
		if ("0".equals(chattype) && mySequenceId.equals(msgMoedl.receiver_userid))
			fromSequenceId = msgMoedl.sender_userid;
		else
			fromSequenceId = msgMoedl.receiver_userid;
		// 点击跳转
		String fromName = ImDBFrameUtil_gxh.getNameByGuid(fromSequenceId, chattype);
		Intent intent = new Intent(getContext(), WC_IMChatRecordActivity.class);
		intent.putExtra("fromSequenceId", fromSequenceId);// 对方id
		intent.putExtra("fromName", fromName);// 对方名字
		intent.putExtra("type", chattype);// 对方userid根据类型而不同
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();

		currentMsgList.clear();
		currentMsgList.addAll(getData());

		// Same reload as the pull-to-refresh listener; because onResume also follows onCreate, the
		// list's first fill happens here.
		if (cfAdapter != null && getActivity() == cfAdapter.getContext())
		{
			if (cfAdapter != null)
				cfAdapter.notifyDataSetChanged();
		}
		else if (getActivity() != null) {
			cfAdapter = new WC_IMRecentChatAdapter(getActivity(), currentMsgList, false);
			listView.setAdapter(cfAdapter);
		}
	}
}
