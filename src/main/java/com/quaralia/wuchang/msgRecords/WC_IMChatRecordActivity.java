/*
 * Shows one conversation's locally stored chat history in pages of itemNums messages, opening on
 * the last page. Arrow buttons and a page-number box move between pages. A keyword search runs
 * through WC_GetRecordSearchTask, and its results replace the list with a search adapter. Tapping
 * a result works out that message's page, reloads the page and scrolls to the message. pageNum
 * drives both the page label and the arrow states, and it is 0 while search results are on screen.
 * Database access and adapter creation go through protected hooks that subclasses may override.
 */
package com.quaralia.wuchang.msgRecords;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.FrmSearchBar;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录
 */

public class WC_IMChatRecordActivity extends MOABaseActivity implements View.OnClickListener,
        FrmSearchBar.SearchActionListener, BaseTask.BaseTaskCallBack {
	private String mySequenceId;
	private String fromName;
	private String type;// 聊天类型
	private ListView mListView;
	private BaseAdapter mAdapter;
	private ImageButton ibLArrows, ibRArrows;
	private Button btnGotoPage;
	private EditText etPageNum;
	private TextView tvPageNum;
	private LinearLayout llArrows;
	/**
	 * Messages on the current page. refreshUI empties and refills this list in place after
	 * mAdapter was built from it. initData and a tapped search result replace it together with a
	 * new adapter.
	 */
	private List<IMChatMsgModel> mDataArrays = new ArrayList<IMChatMsgModel>();// 聊天内容
	/**
	 * pageNum counts from 1. A value of 0 marks that search results are showing, and search("")
	 * checks for it before restoring the history.
	 */
	private int pageNum, itemNums, totalNum, // totalNum,未搜索前聊天记录总数（小于每页显示的条数，不需要分页）
			totalPages;

	/**
	 * Command id given to the search task and matched again in refresh.
	 */
	private int IMRecord_Search_TaskId;
	private String fromSequenceId;// 公众号或者人聊天对象的唯一标识

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.im_record_activity);
		// Page size; it must be set before initData divides by it.
		itemNums = 30;
		IMRecord_Search_TaskId = 1;
		// Views must be found before initEvents attaches listeners and before initData writes the
		// page label.
		initView();
		initEvents();
		initData();
	}

	public void initView() {
		new FrmSearchBar(getRootView(), this);
		mListView = (ListView) findViewById(R.id.lv);
		ibLArrows = (ImageButton) findViewById(R.id.ib_leftArrows);
		ibRArrows = (ImageButton) findViewById(R.id.ib_rightArrows);
		llArrows = (LinearLayout) findViewById(R.id.ll_arrows);
		btnGotoPage = (Button) findViewById(R.id.btn_gotopage);
		etPageNum = (EditText) findViewById(R.id.et_pagenum);
		tvPageNum = (TextView) findViewById(R.id.tv_pagenum);
		// The history opens on its last page, so at first there is no later page to move to.
		ibRArrows.setEnabled(false);
		ibRArrows.setBackgroundResource(R.drawable.img_im_quickacition_right_unuse);
	}

	private void initEvents() {
		ibLArrows.setOnClickListener(this);
		ibRArrows.setOnClickListener(this);
		btnGotoPage.setOnClickListener(this);
	}

	private void initData() {
		mySequenceId = getMySequenceId();
		fromSequenceId = getIntent().getStringExtra("fromSequenceId");
		fromName = getIntent().getStringExtra("fromName");
		type = getIntent().getStringExtra("type");

		getNbBar().setNBTitle(fromName + "(本地)");
		totalNum = getRecordNum(fromSequenceId, type);
		// Ceiling division: 65 records with itemNums 30 give (65 + 29) / 30 = 3 pages. With 0
		// records there are 0 pages, and the label reads 0/0.
		totalPages = (totalNum + itemNums - 1) / itemNums;
		// Starts on the last page, which holds the newest messages.
		pageNum = totalPages;
		tvPageNum.setText(pageNum + "/" + totalPages);
		// With no records or only one page there is no earlier page, so the left arrow is disabled
		// as well.
		if (totalNum < 1 || totalPages < 2) {
			ibLArrows.setBackgroundResource(R.drawable.img_im_quickacition_left_unuse);
			ibLArrows.setEnabled(false);
		}
		mDataArrays = getData();
		mAdapter = newChatAdapter(mDataArrays, mySequenceId);
		mListView.setAdapter(mAdapter);
		// Scrolls to the bottom so the latest message on the page is visible.
		mListView.setSelection(mListView.getCount() - 1);
	}

	/**
	 * 本人的IM id
	 */
	protected String getMySequenceId() {
		return ImDBFrameUtil_gxh.getSequenceIdByGuid(MOABaseInfo.getUserGuid());
	}

	/**
	 * 与聊天对象的聊天记录总数
	 */
	protected int getRecordNum(String fromSequenceId, String type) {
		return ImDBFrameUtil_gxh.getRecordImessageNumByGuid(fromSequenceId, type);
	}

	/**
	 * Reached through getData(msgId, tag). The left arrow passes the first shown message id with
	 * tag 0, and the right arrow passes the last shown id with tag 1.
	 */
	protected List<IMChatMsgModel> getRecords(String fromSequenceId, int itemNums, String msgId, int tag, String type) {
		return ImDBFrameUtil_gxh.getRecordImessageByGuid(fromSequenceId, itemNums, msgId, tag, type);
	}

	protected List<IMChatMsgModel> getRecordPage(String fromSequenceId, int itemNums, int pageNum, String type) {
		return ImDBFrameUtil_gxh.getRecordImessageByGuid_(fromSequenceId, itemNums, pageNum, type);
	}

	/**
	 * 按关键字查找聊天记录，结果交给refresh
	 */
	protected void startSearch(int taskId, String keyWord, String fromSequenceId, String type) {
		// The result comes back through refresh with this taskId, which sends it to
		// showSearchResultUI.
		WC_GetRecordSearchTask task = new WC_GetRecordSearchTask(taskId, this);
		task.key = keyWord;
		task.fromSequenceId = fromSequenceId;
		task.type = type;
		task.start();
	}

	protected BaseAdapter newChatAdapter(List<IMChatMsgModel> msgs, String mySequenceId) {
		return new WC_IMChatMsgViewAdapter(this, msgs, mySequenceId);
	}

	protected BaseAdapter newSearchAdapter(List<IMChatMsgModel> msgs) {
		return new WC_IMRecentChatAdapter(this, msgs, false);
	}

	/**
	 * The cast matches what the default newChatAdapter returns. mAdapter only ever receives
	 * newChatAdapter results, never the search adapter.
	 */
	protected void stopPlaying(BaseAdapter adapter) {
		((WC_IMChatMsgViewAdapter) adapter).stopPlaying();
	}

	public List<IMChatMsgModel> getData(String msgId, int tag) {
		return getRecords(fromSequenceId, itemNums, msgId, tag, type);
	}

	public List<IMChatMsgModel> getData() {
		return getRecordPage(fromSequenceId, itemNums, pageNum, type);
	}

	@Override
	public void onClick(View v) {
		if (v == ibLArrows) {
			// Needs a non-empty current page, because the query is anchored on that page's first
			// message id.
			if (mDataArrays != null && mDataArrays.size() > 0) {
				pageNum--;
				ibRArrows.setEnabled(true);
				ibRArrows.setBackgroundResource(R.drawable.im_btn_recordbtn3);
				if (pageNum == 1) {
					ibLArrows.setEnabled(false);
					ibLArrows.setBackgroundResource(R.drawable.img_im_quickacition_left_unuse);
				} else {
					ibLArrows.setEnabled(true);
					ibLArrows.setBackgroundResource(R.drawable.im_btn_recordbtn2);
				}
				refreshUI(getData(mDataArrays.get(0).msgid, 0));
			}
		} else if (v == ibRArrows) {
			if (mDataArrays != null && mDataArrays.size() > 0) {
				pageNum++;
				ibLArrows.setEnabled(true);
				ibLArrows.setBackgroundResource(R.drawable.im_btn_recordbtn2);
				if (pageNum == totalPages) {
					ibRArrows.setEnabled(false);
					ibRArrows.setBackgroundResource(R.drawable.img_im_quickacition_right_unuse);
				} else {
					ibRArrows.setEnabled(true);
					ibRArrows.setBackgroundResource(R.drawable.im_btn_recordbtn3);
				}
				refreshUI(getData(mDataArrays.get(mDataArrays.size() - 1).msgid, 1));
			}
		} else if (v == btnGotoPage) { // 跳指定页
			// Ignores an empty box and histories with fewer than two pages.
			if (TextUtils.isEmpty(etPageNum.getText()) || totalPages < 2) {
				return;
			}
			int page = Integer.parseInt(etPageNum.getText().toString());
			// Out-of-range pages are ignored without any message. With 3 pages, entering 2 loads
			// page 2 and enables both arrows, while entering 3 disables the right arrow.
			if (page > totalPages || page <= 0) {

			} else {
				pageNum = page;
				refreshUI(getData());
				if (pageNum == 1) {// 跳转到第一页禁用左箭头
					ibLArrows.setEnabled(false);
					ibLArrows.setBackgroundResource(R.drawable.img_im_quickacition_left_unuse);
				} else if (totalPages > 1) {
					ibLArrows.setEnabled(true);
					ibLArrows.setBackgroundResource(R.drawable.im_btn_recordbtn2);
				}
				if (pageNum == totalPages) {// 跳转到最后一页禁用右箭头
					ibRArrows.setEnabled(false);
					ibRArrows.setBackgroundResource(R.drawable.img_im_quickacition_right_unuse);
				} else if (pageNum < totalPages && totalPages > 1) {
					ibRArrows.setEnabled(true);
					ibRArrows.setBackgroundResource(R.drawable.im_btn_recordbtn3);
				}
			}
		}
	}

	@Override
	public void search(String keyWord) {
		// 根据关键字查找
		if (keyWord.length() != 0) {
			// Enters search mode: pageNum 0 marks it, and the arrows stay hidden until a result is
			// tapped or the search is cleared.
			showLoading();
			pageNum = 0;
			llArrows.setVisibility(View.GONE);
			startSearch(IMRecord_Search_TaskId, keyWord, fromSequenceId, type);
		} else {// 如果关键字为空，取消搜索,还原未搜索前的状态
			// Restores only while still in search mode. After a result was tapped, pageNum is
			// already 1 or more, so an empty keyword changes nothing.
			if (pageNum < 1) {
				// Rebuilds the same state initData creates: last page, right arrow off, and left
				// arrow on unless there is at most one page.
				pageNum = totalPages;
				tvPageNum.setText(pageNum + "/" + totalPages);
				llArrows.setVisibility(View.VISIBLE);
				ibRArrows.setEnabled(false);
				ibRArrows.setBackgroundResource(R.drawable.img_im_quickacition_right_unuse);
				ibLArrows.setEnabled(true);
				ibLArrows.setBackgroundResource(R.drawable.im_btn_recordbtn2);
				if (totalNum < 1 || totalPages < 2) {
					ibLArrows.setEnabled(false);
					ibLArrows.setBackgroundResource(R.drawable.img_im_quickacition_left_unuse);
				}
				// Refills mDataArrays in place and swaps the search adapter for a new chat
				// adapter, turning item clicks and dividers off again.
				mDataArrays.clear();
				mDataArrays.addAll(getData());
				mAdapter = newChatAdapter(mDataArrays, mySequenceId);
				mListView.setOnItemClickListener(null);
				mListView.setAdapter(mAdapter);
				mListView.setDivider(null);
			}
		}
	}

	/**
	 * 显示搜索结果UI
	 * 
	 * @param msgs
	 */
	public void showSearchResultUI(final List<IMChatMsgModel> msgs) {
		// 显示搜索结果UI占据整个聊天记录窗口
		mDataArrays.clear();
		// The search adapter is given the result list, not mDataArrays, which stays empty until a
		// result is tapped.
		BaseAdapter mSearchAdapter = newSearchAdapter(msgs);
		mListView.setDivider(getResources().getDrawable(R.drawable.img_line));
		mListView.setAdapter(mSearchAdapter);
		mListView.setSelection(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				llArrows.setVisibility(View.VISIBLE);// 显示分页
				// num is the count ImDBFrameUtil returns for this message's sendtime in the
				// conversation, and it is used as the message's position in the full history.
				int num = ImDBFrameUtil.getImessageNumByMsgId(fromSequenceId, msgs.get(position).sendtime, type);
				int selectIndex = 0;
				// Example: num 65 with itemNums 30 gives page 65 / 30 + 1 = 3 and, since paging
				// applies, row 65 % 30 = 5 on that page.
				pageNum = num / itemNums + 1; // 当前搜索结果的第几页
				if (totalNum > itemNums) {// 有分页
					selectIndex = num % itemNums; // 搜索的记录在当前页是第几条
				} else {
					// Without paging the whole history is one page, so num itself is the row.
					selectIndex = num;
				}
				tvPageNum.setText(pageNum + "/" + totalPages);
				// A new list and a new chat adapter replace the search view, keeping mDataArrays
				// and mAdapter paired for later refreshUI calls.
				mDataArrays = getData();
				mAdapter = newChatAdapter(mDataArrays, mySequenceId);
				mListView.setOnItemClickListener(null);
				mListView.setAdapter(mAdapter);
				mListView.setDivider(null);
				mListView.setSelection(selectIndex); // 选择搜索到的记录
				// Empties the search results, the same list the search adapter was given.
				msgs.clear();
				// Both arrows start enabled; the first-page and last-page checks below then switch
				// off any arrow with nowhere to go.
				ibRArrows.setEnabled(true);
				ibRArrows.setBackgroundResource(R.drawable.im_btn_recordbtn3);
				ibLArrows.setEnabled(true);
				ibLArrows.setBackgroundResource(R.drawable.im_btn_recordbtn2);
				if (pageNum == totalPages) {// 跳转到最后一页禁用右箭头
					ibRArrows.setEnabled(false);
					ibRArrows.setBackgroundResource(R.drawable.img_im_quickacition_right_unuse);
				}
				if (pageNum == 1) {
					ibLArrows.setEnabled(false);
					ibLArrows.setBackgroundResource(R.drawable.img_im_quickacition_left_unuse);
				}
			}
		});

	}

	/**
	 * 刷新聊天记录页面
	 * 
	 * @param msgs
	 */

	public void refreshUI(List<IMChatMsgModel> msgs) {
		// The label uses the pageNum the caller has already updated.
		tvPageNum.setText(pageNum + "/" + totalPages);
		mDataArrays.clear();
		mDataArrays.addAll(msgs);
		// mAdapter was built from mDataArrays, and this method empties and refills that list
		// rather than replacing it.
		mAdapter.notifyDataSetChanged();
		mListView.setDivider(null);
		mListView.setSelection(mListView.getCount() - 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlaying(mAdapter);
	}

	@Override
	public void refresh(int taskType, Object result) {
		// Hides the loading indicator for every task result. Only the search task id is handled,
		// and its result is used unchecked as a list of IMChatMsgModel.
		hideLoading();
		if (taskType == IMRecord_Search_TaskId) {
			showSearchResultUI((List) result);
			return;
		}
	}
}
