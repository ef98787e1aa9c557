/*
 * Shows the root contact list in a pull-to-refresh swipe list and routes row taps to the matching
 * list screen or user-detail screen. BARootContactPresenter loads the root contacts and
 * BAContactsAdapter displays them; asyncInitData reloads through the presenter and then hands the
 * list to the adapter on the handler's thread. Loads start on each onResume through the thread
 * pool and again, debounced by 500 ms, when a registered contact broadcast arrives. The receiver
 * is registered in onActivityCreated and unregistered in onDestroyView, and isRegister makes both
 * calls safe to repeat. The fragment also serves as the adapter's selection checker and never
 * reports anything as selected or excluded.
 */
package com.norveno.im.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAContact;
import com.norveno.im.interfaces.BISelectModeChecker;
import com.norveno.im.ui.adapter.BAContactsAdapter;
import com.norveno.im.ui.presenter.BARootContactPresenter;
import com.norveno.im.ui.view.BAContactDiscussListActivity;
import com.norveno.im.ui.view.BAContactFriendListActivity;
import com.norveno.im.ui.view.BAContactGroupListActivity;
import com.norveno.im.ui.view.BAContactOrgListActivity;
import com.norveno.im.ui.view.BAUserDetailActivity;
import com.norveno.im.util.BAUtil;
import com.norveno.im.util.BitmapUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.utilites.BAThreadPool;

public class BAContactsFragment extends BABaseFragment implements BISelectModeChecker {

    private BAContactsAdapter adapter;
    private LinearLayout contactListLayout;
    private PullToRefreshListView pullToRefreshListView;
    private SwipeMenuListView swipeMenuListView;
    private BARootContactPresenter presenter;
    private String selfID;

    /**
     * A user-status change only repaints rows; every other action reloads data. Removing the
     * pending runnable before posting collapses a burst: broadcasts at 0, 200 and 400 ms produce a
     * single run at 900 ms, 500 ms after the last one.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.bellelin.im.onUserStatusChanged".equals(intent.getAction())) {
                handler.removeCallbacks(RefreshRunnable);
                handler.postDelayed(RefreshRunnable, 500);
            }
            else if (intent.getAction().equals("com.bellelin.im.getEntireOrgDone")) {
                handler.removeCallbacks(initDataRun);
                handler.postDelayed(initDataRun, 500);
            }
            else {
                handler.removeCallbacks(initDataRun);
                handler.postDelayed(initDataRun, 500);
            }
        }
    };

    /**
     * Redraws with the adapter's current list without asking the presenter for new data.
     */
    private Runnable RefreshRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Posted to the handler from broadcasts and submitted to the thread pool from onResume, so
     * asyncInitData can run on either thread.
     */
    private Runnable initDataRun = new Runnable() {
        @Override
        public void run() {
            asyncInitData();
        }
    };
    /**
     * The no-argument constructor binds to the looper of the thread that constructs the fragment.
     * handleMessage adds nothing; the handler exists only to run posted runnables and delay them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private boolean isRegister = false;

    // 根据类型获得下一步跳转的界面
    private Class<?> getNextClassByType(int type){
        switch (type){
            case 2:
            case 3:
            case 4:
                return BAContactOrgListActivity.class;
            case 5:
                return BAContactGroupListActivity.class;
            case 6:
                return BAContactDiscussListActivity.class;
            case 7:
                return BAContactFriendListActivity.class;
            case 13:
                return BAUserDetailActivity.class;
            // Any other view type yields null, which makes the click handler ignore the row.
            default:
                return null;
        }
    }

    private void asyncInitData() {
        // While the SDK reports an organization update in progress, the reload is skipped and the
        // adapter gets whatever the presenter already holds; the later getEntireOrgDone broadcast
        // schedules another pass.
        if (!BAIM.getInstance().isUpdatingOrg()){
            presenter.initRootData();
        }
        // The adapter update is posted to the handler, so it runs on the handler's thread even
        // when this method runs on a pool thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getRootContacts() != null) { // 数据有可能会是空，需要做空校验
                    adapter.setContactList(presenter.getRootContacts());
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.im_fragment_contacts, container, false);
        // The presenter is created here, before onActivityCreated and onResume start any path that
        // uses it.
        presenter = new BARootContactPresenter(getContext());

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.contacts_list_view);
        contactListLayout = (LinearLayout) view.findViewById(R.id.contact_list_layout);
        if ((BALoginInfos.getInstance().getClientFlag() & 0x200) != 0) { // 按客户端标志设置带用户名的背景
            contactListLayout.setBackground(BitmapUtils.drawTextToBitmap(getContext(), BALoginInfos.getInstance().getUserName(),
                    getResources().getColor(R.color.colorWhite)));
        }
        else {
            contactListLayout.setBackgroundColor(Color.WHITE);
        }

        // 绑定标题栏控件
        View title = view.findViewById(R.id.view_contacts_title);
        // Sets titleName, which onActivityCreated writes to.
        initTitleView(title);

        // 绑定搜索栏控件
        View searchbar = view.findViewById(R.id.view_contacts_search_bar);
        // 102 and 0 are forwarded unchanged as SEARCH_TYPE and SEARCH_MODE when the search bar is
        // tapped.
        initSearchBar(searchbar, 102, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // Registration goes through getActivity(), which is attached by this callback.
        registerReceiver();

        //初始化标题
        titleName.setText(R.string.im_navigation_contacts);
        selfID = BALoginInfos.getInstance().getUserID();

        // The adapter and the click listener go on the inner SwipeMenuListView, not on the
        // pull-to-refresh wrapper.
        swipeMenuListView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

            }
        });

        // Passing this fragment gives the adapter its BISelectModeChecker.
        adapter = new BAContactsAdapter(getActivity(), this);
        swipeMenuListView.setAdapter(adapter);
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Click positions run one row ahead of the adapter's items, so i - 1 gives the
                // adapter index; for example, the first contact row arrives as i = 1 and reads
                // position 0.
                int position = i - 1;
                // The view type picks both the target screen and the extras sent to it.
                int type = adapter.getItemViewType(position);
                BAContact tempContact = adapter.getItem(position);
                Class nextClazz = getNextClassByType(type);

                if (nextClazz == null){
                    return;
                }

                Intent intent = new Intent(getActivity(), nextClazz);
                //如果是联系人单独处理
                switch (type){
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // An item of item type 3 with an empty ID is not opened.
                        if (tempContact.getItemType() == 3 &&
                                TextUtils.isEmpty(tempContact.getID())) {
                            return;
                        }
                        // List screens receive both the contact ID and its item type.
                        intent.putExtra("contactID", tempContact.getID());
                        intent.putExtra("contactType", tempContact.getItemType());
                        startActivity(intent);
                        break;
                    case 13:
                        // Tapping your own entry shows a toast instead of opening the detail
                        // screen; other users get only contactID.
                        if (tempContact.getID().equals(selfID)) {
                            BAUtil.showToast(getContext(), R.string.im_can_not_chat_to_self);
                            return;
                        }
                        intent.putExtra("contactID",tempContact.getID());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume off the UI thread; the adapter update is posted back through the
        // handler.
        BAThreadPool.getInstance().addCachedThread(initDataRun);
    }

    private void registerReceiver() {
        if (isRegister){
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.getAllGroupsDone");
        filter.addAction("com.bellelin.im.getEntireOrgDone");
        filter.addAction("com.bellelin.im.getAllFriendDone");
        filter.addAction("com.bellelin.im.onUserStatusChanged");
        filter.addAction("com.bellelin.im.onDeleteGroup");
        filter.addAction("com.bellelin.im.onExitGroup");
        filter.addAction("com.bellelin.im.onExitedGroup");
        filter.addAction("com.bellelin.im.onJoinGroup");
        filter.addAction("com.bellelin.im.inviteFriendPIVR");
        filter.addAction("com.bellelin.im.inviteFriendNIVR");
        filter.addAction("com.bellelin.im.inviteFriendNREM");
        getActivity().registerReceiver(receiver, filter);
        isRegister = true;
    }

    private void unregisterReceiver(){
        if (!isRegister){
            return;
        }
        getActivity().unregisterReceiver(receiver);
        isRegister = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering along with the view stops broadcasts from scheduling work for it;
        // resetting the flag lets a later onActivityCreated register again.
        unregisterReceiver();
    }

    @Override
    public boolean isSelected(String id) {
        return false;
    }

    @Override
    public boolean isInExcludedList(String id) {
        return false;
    }

    @Override
    public int getSelectMode() {
        return 0;
    }
}
