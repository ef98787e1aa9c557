/*
 * Lists the user's collected messages with pull-to-refresh, swipe-to-delete and tap-to-open.
 * onCreate shows the locally stored collects straight away when offline, then always asks the
 * server for the list behind a waiting dialog. Results arrive only as broadcasts. onGetCollectOK
 * rereads every collect from the local database into the adapter, and onGetCollectFailed shows a
 * toast. Each swipe delete sends a server request and queues the item, and each deleteCollectOK
 * removes the oldest queued item locally. Tapping a row opens its content screen with the collect
 * passed as a Parcelable.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norveno.im.R;
import com.norveno.im.function.BAVoicePlayer;
import com.norveno.im.ui.adapter.BACollectionAdapter;
import com.norveno.im.util.BAUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BACollect;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.ArrayList;

public class BACollectionActivity extends BABaseActivity {

    private Context context;
    private ImageView emptyImg;
    private TextView emptyTxt;
    private PullToRefreshListView pullToRefreshListView;
    private SwipeMenuListView listView;
    private RelativeLayout relativeLayout;
    private BACollectionAdapter adapter;
    private ArrayList<BACollect> collects;
    /**
     * Guards against registering the receiver twice and against unregistering it when it was never
     * registered.
     */
    private boolean isRegister = false;
    private int deleteIndex = 0;
    /**
     * FIFO of items whose deletion was requested but not yet confirmed by broadcast.
     */
    private ArrayList<BACollect> pendingDeletes = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_collection);
        context = this;
        initTitleView(findViewById(R.id.view_collection_title));
        titleBackBtn.setText(R.string.im_navigation_self);
        titleName.setText(R.string.im_self_item_collection);
        relativeLayout = (RelativeLayout) findViewById(R.id.view_collection_empty);
        emptyImg = (ImageView) findViewById(R.id.view_collection_empty_img);
        emptyTxt = (TextView) findViewById(R.id.view_collection_empty_txt);
        initListView();
        registerBC();
        setListener();
        // Offline, the cached collects are shown at once; the server request below still runs.
        if (!com.bellelin.basdk.utilites.BAUtil.isNetworkAvailable(this)) {
            collects = BADataHelper.getAllCollects(context);
            updateList();
        }
        // The dialog is dismissed by either the onGetCollectOK or the onGetCollectFailed
        // broadcast.
        getWaitingDialog().show();
        BAIM.getInstance().getCollectMsgList();
    }

    private void initListView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.view_collection_list);
        // Only pull-down refresh is enabled, so the pull-up callback is never needed.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullToRefreshListView.getRefreshableView();
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Every row gets exactly one swipe action: a delete button with a white title.
                SwipeMenuItem delete = new SwipeMenuItem(context);
                delete.setBackground(new ColorDrawable(getResources().getColor(R.color.colorSwipeMenuDelete)));
                delete.setWidth((int) context.getResources().getDimension(R.dimen.recent_swipe_menu_normal_width));
                delete.setTitle(R.string.im_text_delete);
                delete.setTitleSize(16);
                delete.setTitleColor(0xFFFFFFFF);
                menu.addMenuItem(delete);
            }
        };
        listView.setMenuCreator(creator);
        adapter = new BACollectionAdapter(this);
        listView.setAdapter(adapter);
    }

    private void registerBC() {
        if (isRegister) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.onGetCollectOK");
        filter.addAction("com.bellelin.im.deleteCollectOK");
        filter.addAction("com.bellelin.im.onGetCollectFailed");
        registerReceiver(receiver, filter);
        isRegister = true;
    }

    private void updateList() {
        // A null or empty list switches on the empty view and clears the adapter's rows.
        if (null == collects || collects.size() == 0) {
            // Also attaches the empty placeholder view, which the list shows while it has no rows.
            pullToRefreshListView.setEmptyView(relativeLayout);
            adapter.setCollects(new ArrayList<BACollect>());
            adapter.notifyDataSetChanged();
        } else {
            adapter.setCollects(collects);
            adapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Re-requests the list; new data arrives only through the onGetCollectOK
                // broadcast.
                BAIM.getInstance().getCollectMsgList();
                // The refresh indicator stops after a fixed 1000 ms, whether or not the server has
                // answered.
                pullToRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshListView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
            }
        });

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Deletion is requested from the server by collect id; the row stays visible until
                // deleteCollectOK arrives.
                BAIM.getInstance().deleteCollectMsg(collects.get(position).getId());
                // Pending deletes are queued in request order and matched to deleteCollectOK
                // broadcasts as they arrive.
                pendingDeletes.add(collects.get(position));
                deleteIndex = position;
                // Returning false lets the swipe menu close after the click.
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BACollectionActivity.this, BACollectionContentActivity.class);
                // Subtracts one from the clicked position, so the list's position 1 maps to
                // collects index 0.
                intent.putExtra(BACollectionContentActivity.COLLECT_LIST, (Parcelable) collects.get(position - 1));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegister){
            unregisterReceiver(receiver);
        }
        // Shuts down the shared voice player singleton when this screen is destroyed.
        BAVoicePlayer.getInstance().exit();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.bellelin.im.onGetCollectOK":
                    getWaitingDialog().dismiss();
                    // Reloads from the local database rather than the intent, so the list reflects
                    // whatever the SDK stored.
                    collects = BADataHelper.getAllCollects(BACollectionActivity.this);
                    updateList();
                    break;
                case "com.bellelin.im.deleteCollectOK":
                    BAUtil.showToast(context, getResources().getString(R.string.im_msg_delete_collect));
                    // Removes the row locally instead of refetching, using the oldest item queued
                    // by the menu click.
                    if (!pendingDeletes.isEmpty()) {
                        // Removes the matching object from the list. If nothing is queued, the
                        // list is kept but the adapter is still refreshed.
                        collects.remove(pendingDeletes.remove(0));
                    }
                    adapter.setCollects(collects);
                    adapter.notifyDataSetChanged();
                    break;
                case "com.bellelin.im.onGetCollectFailed":
                    getWaitingDialog().dismiss();
                    BAUtil.showToast(context, R.string.im_msg_get_collection_failed);
                    break;
            }
        }
    };
}
