/*
 * Searches chat history by keyword and lists the matches, loading more on pull-up. The search bar
 * passes each keyword through search() to the presenter, which returns batches to refreshData; a
 * batch of type 1 replaces the list, other batches are added to it. The button relabelled as
 * cancel only closes the screen. go packs the message type, user ID and month into the intent
 * under the presenter key names.
 */
package com.norveno.im.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaralia.frame.core.controls.FrmSearchBar;
import com.norveno.im.R;
import com.norveno.im.data.BAHistoryMsg;
import com.norveno.im.ui.adapter.BAHistorySearchAdapter;
import com.norveno.im.ui.presenter.BAHistoryMsgPresenter;
import com.norveno.im.ui.presenter.BAHistorySearchPresenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellelin.basdk.data.BAMessage;

import java.util.List;

public class BAHistorySearchActivity extends BABaseActivity implements FrmSearchBar.SearchActionListener, View.OnClickListener, BAHistorySearchPresenter.RefreshResultListener {

    private PullToRefreshListView resultListView;
    private SwipeMenuListView listView;
    private BAHistorySearchAdapter adapter;
    private Button btnCancle;
    private BAHistorySearchPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_history_search);
       // Created before the search bar is wired, so search() never runs without a presenter.
       presenter = new BAHistorySearchPresenter(this, getWaitingDialog(), this);
        new FrmSearchBar(findViewById(R.id.im_history_searchbar), this);
        btnCancle = (Button) findViewById(R.id.btSearch);
        btnCancle.setText("取消");
        btnCancle.setOnClickListener(this);

        resultListView = (PullToRefreshListView) findViewById(R.id.history_search_list_view);
        // Only pulling from the end is enabled, so only the pull-up handler below does any work.
        resultListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                presenter.getMoreData();
            }
        });
        adapter = new BAHistorySearchAdapter(this);
        listView = resultListView.getRefreshableView();
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        listView.setAdapter(adapter);
    }

    @Override
    public void search(String keyword) {
        presenter.search(keyword);
    }

    @Override
    public void onClick(View view) {
        if (view == btnCancle) {
            finish();
        }
    }

    @Override
    public void refreshData(List<BAHistoryMsg> list, int type) {
        // type 1 starts a new result list
        if (type == 1) {
            adapter.setMsgList(null);
        }
        // A null or empty batch adds nothing, but the refresh indicator is still stopped below.
        if (list != null && list.size() > 0) {
            for (BAHistoryMsg msg : list) {
                BAMessage message = presenter.bAHistoryMsgToBAMsg(msg);
                adapter.addMsg(message);
            }
        }
        adapter.notifyDataSetChanged();
        resultListView.onRefreshComplete();
    }

    /**
     * The month is the one shown on the history screen when search was opened.
     */
    public static void go(Context context, int msgType, String opposingUserId, String searchMonth) {
        Intent intent = new Intent(context, BAHistorySearchActivity.class);
        intent.putExtra(BAHistoryMsgPresenter.Extra_Msg_Type, msgType);
        intent.putExtra(BAHistoryMsgPresenter.Extra_Opposing_User_Id, opposingUserId);
        intent.putExtra(BAHistorySearchPresenter.Search_Month, searchMonth);
        context.startActivity(intent);
    }
}
