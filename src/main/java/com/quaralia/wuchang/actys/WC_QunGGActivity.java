/*
 * A paged list of group announcements for the GroupId passed in the intent. GetList requests page
 * PageIndex and the callback fills mData, clearing it first for page 1. Pull-to-refresh sets
 * PageIndex back to 1 and reloads. A footer view at the end of the list is shown while the last
 * page was full and hidden once a page comes back short.
 */
package com.quaralia.wuchang.actys;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.FrmSearchBar;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.wuchang.action.WCAction;
import com.quaralia.wuchang.adapter.WC_QGGListAdapter;
import com.quaralia.wuchang.model.WC_QggModel;
import com.quaralia.wuchang.task.WC_EmailGetListTask;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class WC_QunGGActivity extends MOABaseActivity implements FrmSearchBar.SearchActionListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.lv)
    ListView mlistview;
    WC_QGGListAdapter adapter;

    /**
     * Page size used to decide whether more pages may follow.
     */
    public final int PageSize = 20;
    public int PageIndex = 1;
    /**
     * Sent as the request's keyword. It starts empty, so the first load is unfiltered.
     */
    public String currentKeyword = "";
    public String GroupId = "";

    SwipeRefreshLayout mSwipeLayout;
    ListFootLoadView footLoadView;

    /**
     * The adapter is built on this same list, so changes to it appear after notifyDataSetChanged.
     */
    List<WC_QggModel> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_wc__qun_gg);

        GroupId = getIntent().getStringExtra("GroupId");
        getNbBar().nbTitle.setText("群公告");
        new FrmSearchBar(getRootView(), this);

        showLoading();
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PageIndex = 1;
                GetList();
            }
        });

        footLoadView = new ListFootLoadView(getActivity());
        // The footer is added before setAdapter and removed right after. On older platform
        // versions this makes the list wrap its adapter, so the footer can be added again later.
        mlistview.addFooterView(footLoadView);
        mlistview.setOnScrollListener(this);
        mlistview.setOnItemClickListener(this);

        adapter = new WC_QGGListAdapter(this, mData);
        adapter.setBoxType("100000");
        mlistview.setAdapter(adapter);
        mlistview.removeFooterView(footLoadView);

        showLoading();
        GetList();

    }

    @Override
    public void search(String keyword) {

    }

    public void GetList() {
        WC_EmailGetListTask run = new WC_EmailGetListTask();
        // 类型
        run.boxType = "100000";
        run.GroupId = GroupId;
        // 关键词
        run.keyWord = currentKeyword;
        // 页码
        run.currentPageIndex = PageIndex + "";
        // 回调
        run.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(final Object obj) {
                // Every loading indicator is cleared before the reply is handled, so a failed
                // reply does not leave a spinner showing.
                mSwipeLayout.setRefreshing(false);
                hideProgress();
                hideLoading();
                (new FrmTaskDealFlow(WC_QunGGActivity.this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                    @Override
                    public void deal() {

                        List<WC_QggModel> list = WCAction.getListByJson((JsonObject) obj);
                        // Page 1 replaces the list and any other page appends to it.
                        if (PageIndex == 1) {
                            mData.clear();
                        }
                        for (WC_QggModel email : list) {
                            mData.add(email);
                        }

                        // A short page means no more data. For example, 20 items keeps or restores
                        // the footer, while 7 items removes it. The footer count check keeps the
                        // footer from being added or removed twice.
                        if (list.size() < PageSize) {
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
                }, null, null, null)).dealFlow();
            }
        };
        run.start();
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

}
