/*
 * Shows a paged list of to-do or completed items. Every load goes through
 * MOATodoAction.GetTodoListTask with a keyword, IsTodo, PageIndex and PageSize. Results come back
 * in refresh, which fills moaTodoAction.handleList (the list the adapter displays) and shows or
 * removes the footer. Swipe refresh, scroll paging, search, the tab control, the filter popup and
 * a return from the detail screen all share the PageIndex, currentKeyword and IsTodo state. The
 * footer's presence marks that more pages may follow: it stays attached only while the last page
 * came back full.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.EpointGridPopView;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.FrmSearchBar;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.SegActionCallBack;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.adapter.MOATodoListAdapter;
import com.quaralia.mobileoa.model.MOATodoHandleModel;
import com.quaralia.wuchang.actys.WC_ToDoDetilAllActivity;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 功能描述：待办列表
 */
public class MOATodoListActivity extends MOABaseActivity implements AbsListView.OnScrollListener, BaseTask.BaseTaskCallBack, FrmSearchBar.SearchActionListener, AdapterView.OnItemClickListener, SegActionCallBack {
    @InjectView(R.id.lv)
    ListView mlistview;
    /**
     * True for the to-do tab (segment 0), false for the completed tab; it is sent with every
     * request and decides the "istodo" extra.
     */
    public Boolean IsTodo = true;
    MOATodoAction moaTodoAction;
    public MOATodoListAdapter handleAdapter;
    private final String[] todoTitles = {
            "待办", "已办"
    };
    public final int PageSize = 20;
    /**
     * Pages are counted from 1; every fresh load resets this to 1 and refresh clears the list only
     * for page 1.
     */
    public int PageIndex = 1;
    ListFootLoadView footLoadView;
    EpointGridPopView popupWindow;
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Reused by swipe refresh, scroll paging and returns from the detail screen so they keep the
     * active search; segAction clears it.
     */
    public String currentKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MOATodoAction.setTodoCustomURL(this);
        moaTodoAction = new MOATodoAction(this);
        // A type of "6" selects "FW", "7" selects "SW" and any other value selects ""; a
        // HandleType extra, read next, overrides this choice.
        if (getIntent().hasExtra("type")) {
            String type = getIntent().getStringExtra("type");
            if ("6".equals(type))
                moaTodoAction.CurrentHandleType = "FW";
            else if ("7".equals(type))
                moaTodoAction.CurrentHandleType = "SW";
            else
                moaTodoAction.CurrentHandleType = "";
        }
        if (getIntent().hasExtra("HandleType")) {
            moaTodoAction.CurrentHandleType = getIntent().getStringExtra("HandleType");
        }

        this.setLayout(R.layout.moa_todolist);
        // The two titles make segment 0 the to-do list and segment 1 the completed list; taps
        // arrive in segAction.
        getNbBar().addNBCustomView(new ActionBarSeg(this.getActivity(), this, todoTitles, R.drawable.frm_nav_tab_bg, 0).create());
        // The progress view is hidden in refresh once a list result arrives.
        showProgress();
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        getNbBar().nbRight.setVisibility(View.GONE);
        new FrmSearchBar(this.getRootView(), this);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the first page with the current keyword; refresh then replaces the list
                // contents instead of appending to them.
                PageIndex = 1;
                moaTodoAction.GetTodoListTask(currentKeyword, IsTodo, PageIndex, PageSize);
            }
        });
        footLoadView = new ListFootLoadView(this.getActivity());
        // Adding the footer before setAdapter and removing it right after lets refresh attach it
        // again later; on older ListView versions a footer can only be added after setAdapter if
        // one was present when the adapter was set.
        mlistview.addFooterView(footLoadView);
        mlistview.setOnScrollListener(this);
        mlistview.setOnItemClickListener(this);
        handleAdapter = new MOATodoListAdapter(moaTodoAction.handleList, this);
        mlistview.setAdapter(handleAdapter);
        mlistview.removeFooterView(footLoadView);
    }

    @Override
    public void onNBRight() {
        if (popupWindow == null) {
            String[] todoStateTitles = {
                    "发文", "收文", "审批", "全部"
            };
            int[] todoStateImages = {
                    R.drawable.moa_todo_fw,
                    R.drawable.moa_todo_sw,
                    R.drawable.moa_todo_sp,
                    R.drawable.moa_todo_other
            };
            // The popup is built on the first tap only and then reused; each later tap toggles it.
            popupWindow = new EpointGridPopView(getActivity(), getNbBar().nbRight,
                    todoStateTitles, todoStateImages, new IconClickListener() {

                @Override
                public void iconClick(int pos) {
                    // Each position sets a lowercase type code; position 3 and any other value
                    // clear the filter.
                    switch (pos) {
                        case 0:
                            moaTodoAction.CurrentHandleType = "fw";
                            break;
                        case 1:
                            moaTodoAction.CurrentHandleType = "sw";
                            break;
                        case 2:
                            moaTodoAction.CurrentHandleType = "sp";
                            break;
                        case 3:
                            moaTodoAction.CurrentHandleType = "";
                            break;
                        default:
                            moaTodoAction.CurrentHandleType = "";
                            break;
                    }
                    PageIndex = 1;
                    // This request uses an empty keyword and starts again from page 1.
                    moaTodoAction.GetTodoListTask("", IsTodo, PageIndex, PageSize);
                }
            });
            popupWindow.setNumColumns(4);
        }
        popupWindow.showOrDismiss();

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires once scrolling stops with the last row visible; the count includes the footer, so
        // with 20 items and the footer getCount() is 21 and the last visible position must be 20.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            // A footer exists only after a full page, so a short last page stops further paging.
            if (mlistview.getFooterViewsCount() == 1) {
                PageIndex++;
                moaTodoAction.GetTodoListTask(currentKeyword, IsTodo, PageIndex, PageSize);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void refresh(int what, final Object obj) {
        // Results for any other task id are ignored.
        if (what == MOATodoAction.GetLstDataTaskId) {
            final JsonObject jsonobj = (JsonObject) obj;
            mSwipeLayout.setRefreshing(false);
            hideProgress();
            hideLoading();
            // deal holds the work done on the returned JSON.
            new FrmTaskDealFlow(this, jsonobj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    List<MOATodoHandleModel> listData = MOATodoAction.getListByJson(jsonobj);
                    //把数据填充到界面列表中
                    if (PageIndex == 1) {
                        moaTodoAction.handleList.clear();
                    }
                    for (MOATodoHandleModel info : listData) {
                        moaTodoAction.handleList.add(info);
                    }
                    // With PageSize 20, a page of 20 items keeps or adds the footer so scrolling
                    // can request the next page, while a page of 7 removes it.
                    if (listData.size() < PageSize) {//不够一页时，移除加载视图
                        if (mlistview.getFooterViewsCount() == 1) {
                            mlistview.removeFooterView(footLoadView);
                        }
                    } else {//一页才显示页脚pager
                        if (mlistview.getFooterViewsCount() == 0) {
                            mlistview.addFooterView(footLoadView);
                        }
                    }
                    // The adapter shares handleList, so it only needs to be notified after the
                    // list has been changed.
                    handleAdapter.notifyDataSetChanged();
                }
            }, null, null, null).dealFlow();

        }
    }

    @Override
    public void search(String keyWord) {
        PageIndex = 1;
        showLoading();
        currentKeyword = keyWord;
        moaTodoAction.GetTodoListTask(keyWord, IsTodo, PageIndex, PageSize);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Positions at or beyond the item count (the footer row) are ignored; with 20 items, a tap
        // on position 20 does nothing.
        if (position >= moaTodoAction.handleList.size()) {
            return;
        }
        MOATodoHandleModel todoInfo = moaTodoAction.handleList.get(position);
        // A null or empty value is stored back as "0", so such items are blocked below.
        if (todoInfo.CanHanle == null || todoInfo.CanHanle.equals("")) {
            todoInfo.CanHanle = "0";
        }
        // For "-1" the to-do tab shows a message but still opens the detail screen, and the
        // completed tab opens it directly; "0" shows the message and opens nothing on either tab;
        // any other value opens the detail screen.
        if (todoInfo.CanHanle.equals("-1")) {
            if (IsTodo) {
                EpointToast.showShort(getActivity(), "该待办请在PC端处理!");
            }
        } else if (todoInfo.CanHanle.equals("0")) {
            EpointToast.showShort(getActivity(), "该待办请在PC端处理!");
            return;
        }
        Intent intent = new Intent(MOATodoListActivity.this, WC_ToDoDetilAllActivity.class);
        intent.putExtra("messageitemguid", todoInfo.MessageItemGuid);
        // The tab is passed as the string "1" or "0", not as a boolean.
        intent.putExtra("istodo", IsTodo ? "1" : "0");
        intent.putExtra("CanHanle", todoInfo.CanHanle);
        startActivityForResult(intent, MOATodoAction.DetailRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked. Any result other than RESULT_CANCELED reloads page 1
        // with the current keyword.
        if (resultCode != RESULT_CANCELED) {
            PageIndex = 1;
            moaTodoAction.GetTodoListTask(currentKeyword, IsTodo, PageIndex, PageSize);
        }
    }

    @Override
    public void segAction(int pos) {

        // Position 0 selects to-do and any other position selects completed; switching tabs also
        // clears the search and reloads from page 1.
        if (pos == 0) {
            IsTodo = true;
        } else {
            IsTodo = false;
        }
        PageIndex = 1;
        currentKeyword = "";
        moaTodoAction.GetTodoListTask("", IsTodo, PageIndex, PageSize);

    }

}
