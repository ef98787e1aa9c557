package com.quaralia.wuchang.frgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.norveno.im.ui.fragment.BAMsgFragment4App;
import com.norveno.im.util.BAUtil;

/**
 * 主界面“微消息”标签：IM最近会话列表；收到、读过或撤回消息时更新标签角标
 */
public class WC_BAMsgFragment4App extends BAMsgFragment4App {

	private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUnreadPoint();
		}
	};

	public static WC_BAMsgFragment4App newInstance() {
		return new WC_BAMsgFragment4App();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bellelin.im.msgReceived");
		filter.addAction("com.bellelin.im.GMsgReceived");
		filter.addAction("com.bellelin.im.onMsgRead");
		filter.addAction("com.bellelin.im.onGMsgRead");
		filter.addAction("com.bellelin.im.OnRevokeNotice");
		BAUtil.registerReceiverNotExported(getActivity(), unreadReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(unreadReceiver);
		super.onDestroyView();
	}
}
