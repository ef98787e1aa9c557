/*
 * Shows a paged list of feedback entries with pull-to-refresh and load-more on scroll. PageIndex
 * is shared state. Pull-to-refresh and a non-zero activity result reset it to 0, and reaching the
 * bottom row while the footer is shown increments it. getFeedBackList sends the current PageIndex
 * to a background task. Its callback replaces the list on page 0 and appends to it otherwise,
 * shows the footer only when a page holds at least 10 rows, and refreshes the adapter. The right
 * navigation button opens an input screen with request code 100.
 */
package com.quaralia.wuchang.actys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.FrmInputActivity;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.wuchang.adapter.WC_FeedBackAdapter;
import com.quaralia.wuchang.model.WC_feedback;
import com.quaralia.wuchang.task.WC_getFeedbackList_Task;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class WC_FeedbackActivity extends MOABaseActivity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener{

	/**
	 * Page number sent to the task; 0 means the first page and makes the callback discard the rows
	 * already loaded.
	 */
	public int PageIndex = 0;
	SwipeRefreshLayout mSwipeLayout;
	@InjectView(R.id.lv)
	ListView mlistview;

	/**
	 * Backing list given to the adapter; it is changed in place so the adapter sees new rows after
	 * notifyDataSetChanged.
	 */
	ArrayList<WC_feedback> Lists =  new ArrayList<>();
	WC_FeedBackAdapter adapter;

	ListFootLoadView footLoadView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_wc__feedback);
		getNbBar().setNBTitle("反馈列表");
		getNbBar().nbRightText.setText("新增");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mSwipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						PageIndex = 0;
						getFeedBackList();
					}
				});
		
		 footLoadView = new ListFootLoadView(getActivity());
		 
		// The footer is added before setAdapter and then removed, so that the list can take a
		// footer again later without breaking.
		mlistview.addFooterView(footLoadView);
		mlistview.setOnScrollListener(this);
		mlistview.setOnItemClickListener(this);
		adapter = new WC_FeedBackAdapter(Lists, this);
		mlistview.setAdapter(adapter);
		
		mlistview.removeFooterView(footLoadView);
		
		getFeedBackList();
	}

	
	public void getFeedBackList() {
		WC_getFeedbackList_Task task = new WC_getFeedbackList_Task();
		task.index = PageIndex;
		task.refreshHandler = new BaseRequestor.RefreshHandler() {

			@Override
			public void refresh(Object object) {
				// Spinners are stopped before parsing, so they stop even when the response cannot
				// be read.
				mSwipeLayout.setRefreshing(false);
				hideProgress();
				hideLoading();
				ArrayList<WC_feedback> tempList = null;
				try {
					String list_Andress = ((JsonObject) object).get("list")
							.getAsJsonArray().toString();
					tempList = MOAContactAction.jsonToArrayList(list_Andress, WC_feedback.class);
				} catch (Exception e) {
					tempList = new ArrayList<WC_feedback>();
				}
				if(PageIndex == 0){
					Lists.clear();
				}
				
				for(WC_feedback temp : tempList){
					Lists.add(temp);
				}
				
				// Fewer than 10 rows marks the last page, so the footer is removed, and
				// onScrollStateChanged then stops paging because it needs a footer. For example, 7
				// rows remove it and 10 rows keep or add it.
				if (tempList.size() < 10) {
					if (mlistview.getFooterViewsCount() == 1) {
						mlistview.removeFooterView(footLoadView);
					}
				} else {
					if (mlistview.getFooterViewsCount() == 0) {
						mlistview.addFooterView(footLoadView);
					}
				}
				
				adapter.notifyDataSetChanged();
			}
		};

		task.start();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so this fires only when the list is idle with the footer
		// as the last visible row.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& mlistview.getFooterViewsCount() == 1) {
			PageIndex++;
			getFeedBackList();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than 0, the platform's RESULT_CANCELED, reloads from the first
		// page. The request code is not checked.
		if(0 != resultCode){
			PageIndex = 0;
			getFeedBackList();
		}
		
		
	}
	@Override
	public void onNBRight() {
		super.onNBRight();
		Intent intent = new Intent(getActivity(), FrmInputActivity.class);
		startActivityForResult(intent, 100);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
}
