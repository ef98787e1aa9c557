package com.quaralia.mobileim.actys;

import android.widget.BaseAdapter;

import com.quaralia.mobileim.adapter.IMChatMsgViewAdapter;
import com.quaralia.mobileim.adapter.IMRecentChatAdapter;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.task.GetRecordSearchTask;
import com.quaralia.mobileim.utils.IMBaseInfo;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.wuchang.msgRecords.WC_IMChatRecordActivity;

import java.util.List;

/**
 * 聊天记录（本地），每页30条，可按关键字搜索。
 * Extras: fromSequenceId 聊天对象, fromName 名称, type 聊天类型（0单聊/1群组/2讨论组）
 * 页面同WC_IMChatRecordActivity，记录取自IM（WXX类型1）的表。
 */

public class IMChatRecordActivity extends WC_IMChatRecordActivity {

	@Override
	protected String getMySequenceId() {
		return IMBaseInfo.getUserSequenceId();
	}

	@Override
	protected int getRecordNum(String fromSequenceId, String type) {
		return ImDBFrameUtil.getRecordImessageNumByGuid(fromSequenceId, type);
	}

	@Override
	protected List<IMChatMsgModel> getRecords(String fromSequenceId, int itemNums, String msgId, int tag, String type) {
		return ImDBFrameUtil.getRecordImessageByGuid(fromSequenceId, itemNums, msgId, tag, type);
	}

	@Override
	protected List<IMChatMsgModel> getRecordPage(String fromSequenceId, int itemNums, int pageNum, String type) {
		return ImDBFrameUtil.getRecordImessageByGuid_(fromSequenceId, itemNums, pageNum, type);
	}

	@Override
	protected void startSearch(int taskId, String keyWord, String fromSequenceId, String type) {
		GetRecordSearchTask task = new GetRecordSearchTask(taskId, this);
		task.key = keyWord;
		task.fromSequenceId = fromSequenceId;
		task.type = type;
		task.start();
	}

	@Override
	protected BaseAdapter newChatAdapter(List<IMChatMsgModel> msgs, String mySequenceId) {
		return new IMChatMsgViewAdapter(this, msgs, mySequenceId);
	}

	@Override
	protected BaseAdapter newSearchAdapter(List<IMChatMsgModel> msgs) {
		return new IMRecentChatAdapter(this, msgs, false);
	}

	@Override
	protected void stopPlaying(BaseAdapter adapter) {
		((IMChatMsgViewAdapter) adapter).stopPlaying();
	}
}
