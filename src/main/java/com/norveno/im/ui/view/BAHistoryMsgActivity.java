/*
 * Shows a conversation's chat history in a pull-to-refresh list, in one of two modes picked by the
 * presenter's getFrom(). With "1", the list pages by month: the arrow buttons change the month
 * through the presenter, which calls refreshMonth, and pulling down loads more pages. Any other
 * value hides the month bar and search, loads from the create time passed in the intent, and pulls
 * in either direction, using the first or last item's date as the anchor. The presenter returns
 * each batch to refreshData, which converts and adds the messages and then sets the list position.
 */
package com.norveno.im.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaralia.frame.core.controls.NbImageView;
import com.norveno.im.R;
import com.norveno.im.data.BAHistoryMsg;
import com.norveno.im.ui.adapter.BAHistoryAdapter;
import com.norveno.im.ui.presenter.BAHistoryDataPresenter;
import com.norveno.im.ui.presenter.BAHistoryMsgPresenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAMessage;

import java.util.List;

public class BAHistoryMsgActivity extends BABaseActivity implements View.OnClickListener, BAHistoryMsgPresenter.RefreshResultListener {

    private PullToRefreshListView chatListView;
    private SwipeMenuListView listView;
    private BAHistoryAdapter adapter;
    private BAHistoryMsgPresenter presenter;
    private TextView tvMonth;
    private NbImageView ivLastMonth;
    private NbImageView ivNextMonth;
    /**
     * Size of the last non-empty batch, or -1 after an empty one; refreshData uses it to set the
     * list position after adding a batch.
     */
    private int refreshCount = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_history_msg);
        initTitleView(findViewById(R.id.view_chat_title));
        titleName.setText("聊天记录");
        findViewById(R.id.rl_search_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search page gets the same message type and user ID plus the month currently
                // shown; presenter is read only when clicked, after it has been created below.
                BAHistorySearchActivity.go(BAHistoryMsgActivity.this, getIntent().getIntExtra(BAHistoryMsgPresenter.Extra_Msg_Type, 0),
                        getIntent().getStringExtra(BAHistoryMsgPresenter.Extra_Opposing_User_Id), presenter.getMonth());
            }
        });
        presenter = new BAHistoryMsgPresenter(this, getWaitingDialog(), this);
        tvMonth = (TextView) findViewById(R.id.im_history_month);
        tvMonth.setText(presenter.getMonth());
        ivLastMonth = (NbImageView) findViewById(R.id.im_history_lastmonth);
        ivNextMonth = (NbImageView) findViewById(R.id.im_history_nextmonth);
        ivNextMonth.setOnClickListener(this);
        ivLastMonth.setOnClickListener(this);

        chatListView = (PullToRefreshListView) findViewById(R.id.history_list_view);
        adapter = new BAHistoryAdapter(this);
        listView = chatListView.getRefreshableView();
        // Transcript mode is off, so the list scrolls only through the setSelection calls in
        // refreshData.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        listView.setAdapter(adapter);
        if (presenter.getFrom().equals("1")) {
            // Month mode allows only pull-down, so onPullUpToRefresh never fires here.
            chatListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            presenter.getData();
        } else {
            findViewById(R.id.im_history_month_ll).setVisibility(View.GONE);
            findViewById(R.id.view_contact_list_search).setVisibility(View.GONE);
            chatListView.setMode(PullToRefreshBase.Mode.BOTH);
            presenter.getDataBackward(getIntent().getStringExtra(BAHistoryMsgPresenter.Create_Time));
        }
        chatListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                if (presenter.getFrom().equals("1")) {
                    presenter.getMoreData();
                } else {
                    // The anchor is the first item's date as a string; with an empty list nothing
                    // is requested.
                    if (adapter.getCount() > 0) {
                        presenter.getDataForward(adapter.getItem(0).getDate(false) + "");
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                if (!presenter.getFrom().equals("1")) {
                    if (adapter.getCount() > 0) {
                        // Anchored on the last item's date; an empty list again requests nothing.
                        presenter.getDataBackward(adapter.getItem(adapter.getCount() - 1).getDate(false) + "");
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BAIM.getInstance().setDontRemind(null, false);
    }


    @Override
    public void onClick(View view) {
        if (view == ivLastMonth) {
            presenter.getLastMonth();
        } else if (view == ivNextMonth) {
            presenter.getNextMonth();
        }
    }

    @Override
    public void refreshMonth() {
        tvMonth.setText(presenter.getMonth());
    }

    @Override
    public void refreshData(List<BAHistoryMsg> msgList, int type) {
        // Only a normal request for page 1 clears the list; later pages and forward or backward
        // loads add to what is shown.
        if (type == BAHistoryDataPresenter.requestNormal && presenter.getPage() == 1) {
            adapter.setMsgList(null);
        }
        if (msgList != null && msgList.size() > 0) {
            refreshCount = msgList.size();
            for (BAHistoryMsg historyMsg : msgList) {
                BAMessage msg = presenter.bAHistoryMsgToBAMsg(historyMsg);
                // Backward batches go through addMsg; normal and forward batches go through
                // addHostoryMsg.
                if(type == BAHistoryDataPresenter.requestBackward){
                    adapter.addMsg(msg);
                }else{
                    adapter.addHostoryMsg(msg);
                }
            }
        }else{
            refreshCount = -1;
        }
        adapter.notifyDataSetChanged();
        chatListView.onRefreshComplete();
        if (type == BAHistoryDataPresenter.requestNormal) {
                // After a later page of 20 messages, position 21 is selected; on the first page
                // the list jumps to its last item, and an empty batch leaves the position alone.
                if (presenter.getCurrentpage() > 1) {
                    if (refreshCount >= 0) {
                        listView.setSelection(refreshCount + 1);
                    }
                } else {
                    listView.setSelection(adapter.getCount() - 1);
                }
        }else if(type == BAHistoryDataPresenter.requestForward){
            // Forward loads position the list the same way, except on the presenter's first
            // request.
            if (refreshCount >= 0&&!presenter.isFirstRequest()) {
                listView.setSelection(refreshCount + 1);
            }
        }
    }

    /**
     * Puts the type, user ID, mode and create time under the presenter's key constants and starts
     * the history screen.
     */
    public static void go(Context context, int msgType, String opposingUserId, String from,String createTime){
        Intent intent = new Intent(context, BAHistoryMsgActivity.class);
        intent.putExtra(BAHistoryMsgPresenter.Extra_Msg_Type, msgType);
        intent.putExtra(BAHistoryMsgPresenter.Extra_Opposing_User_Id, opposingUserId);
        intent.putExtra(BAHistoryMsgPresenter.From, from);
        intent.putExtra(BAHistoryMsgPresenter.Create_Time,createTime);
        context.startActivity(intent);
    }
}
