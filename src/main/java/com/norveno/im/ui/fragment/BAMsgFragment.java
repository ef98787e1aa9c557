package com.norveno.im.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellelin.basdk.data.BAApp;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.databases.BADataHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norveno.im.R;
import com.norveno.im.ui.adapter.BARecentAdapter;
import com.norveno.im.ui.view.BAChatToDiscussActivity;
import com.norveno.im.ui.view.BAChatToGroupActivity;
import com.norveno.im.ui.view.BAChatToPersonActivity;
import com.norveno.im.ui.view.BAFriendInviteActivity;
import com.norveno.im.ui.view.BAMassMsgListActivity;
import com.norveno.im.ui.view.BAOfficialActivity;
import com.norveno.im.ui.view.BAWebActivity;
import com.norveno.im.util.BAUtil;
import com.norveno.im.util.loadRecentListTask;
import com.quaralia.frame.core.task.BaseRequestor;

import java.util.List;

/**
 * 独立 IM 主界面（BAMainActivity）的“消息”页：最近会话列表。
 * 与 OA 中的 BAMsgFragment4App 使用同一布局、适配器和加载任务，标题显示登录状态。
 */
public class BAMsgFragment extends BABaseFragment {

    private PullToRefreshListView recentListView;
    private BARecentAdapter adapter;
    private int loginState = BAMsgFragment4App.STATE_LOGINED;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.im_fragment_msg, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleView(view.findViewById(R.id.view_msg_fragment_title));
        initSearchBar(view.findViewById(R.id.view_search_bar), 101, 0);
        recentListView = (PullToRefreshListView) view.findViewById(R.id.recent_list_view);
        recentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<com.baoyz.swipemenulistview.SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<com.baoyz.swipemenulistview.SwipeMenuListView> refreshView) {
                refreshList();
                recentListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<com.baoyz.swipemenulistview.SwipeMenuListView> refreshView) {
            }
        });
        adapter = new BARecentAdapter(getActivity());
        final ListView listView = recentListView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < adapter.getCount()) {
                    openRecent(adapter.getItem(index));
                }
            }
        });
        updateTitleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.bellelin.im.msgReceived");
            filter.addAction("com.bellelin.im.GMsgReceived");
            filter.addAction("com.bellelin.im.onMsgRead");
            filter.addAction("com.bellelin.im.onGMsgRead");
            filter.addAction("com.bellelin.im.getAllGroupsDone");
            filter.addAction("com.bellelin.im.OnRevokeNotice");
            filter.addAction("com.bellelin.im.OnCreateGroupOKRecent");
            BAUtil.registerReceiverNotExported(getActivity(), receiver, filter);
            registered = true;
        }
        refreshList();
    }

    @Override
    public void onDestroyView() {
        if (registered) {
            getActivity().unregisterReceiver(receiver);
            registered = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) refreshList();
    }

    /** 登录状态，取值同 BAMsgFragment4App.STATE_* */
    public void setLoginState(int loginState) {
        this.loginState = loginState;
        updateTitleName();
    }

    private void updateTitleName() {
        if (titleName == null || getActivity() == null) return;
        String msg = getString(R.string.im_text_recent_message);
        switch (loginState) {
            case BAMsgFragment4App.STATE_UNLOGIN:
                msg += getString(R.string.im_recent_title_state_not_login);
                break;
            case BAMsgFragment4App.STATE_MSG_GETTING:
                msg += getString(R.string.im_recent_title_state_getting_msg);
                break;
            case BAMsgFragment4App.STATE_LOGINING:
                msg += getString(R.string.im_recent_title_state_login_ing);
                break;
            default:
                break;
        }
        titleName.setText(msg);
    }

    private void refreshList() {
        if (getActivity() == null || adapter == null) return;
        loadRecentListTask task = new loadRecentListTask();
        task.context = getActivity();
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void refresh(Object obj) {
                adapter.setRecentList((List<BARecent>) obj);
                adapter.notifyDataSetChanged();
            }
        };
        task.start();
    }

    private void openRecent(BARecent recent) {
        Intent intent = null;
        switch (recent.getType()) {
            case BARecent.TYPE_PERSON_CHAT:
            case BARecent.TYPE_SELF_DEVICE:
                intent = new Intent(getActivity(), BAChatToPersonActivity.class);
                intent.putExtra("contactID", recent.getId());
                break;
            case BARecent.TYPE_GROUP_CHAT:
                intent = new Intent(getActivity(), BAChatToGroupActivity.class);
                intent.putExtra("contactID", recent.getId());
                break;
            case BARecent.TYPE_DISCUSS_CHAT:
                intent = new Intent(getActivity(), BAChatToDiscussActivity.class);
                intent.putExtra("contactID", recent.getId());
                break;
            case BARecent.TYPE_NOTICE: {
                BAApp app = BARecentAdapter.parseXml(recent.getName());
                BADataHelper.setAllNoticeRead(getActivity(), app.getId());
                if (app.getUrl() != null) {
                    intent = new Intent(getActivity(), BAWebActivity.class);
                    intent.setData(Uri.parse(BAUtil.replaceUrlParams(app.getUrl())));
                }
                break;
            }
            case BARecent.TYPE_OFFICIAL: {
                BAApp app = BARecentAdapter.parseXml(recent.getName());
                BADataHelper.setAllNoticeRead(getActivity(), app.getId());
                intent = new Intent(getActivity(), BAOfficialActivity.class);
                intent.putExtra("BAApp", app);
                break;
            }
            case BARecent.TYPE_MULTI_SENT:
                intent = new Intent(getActivity(), BAMassMsgListActivity.class);
                break;
            case BARecent.TYPE_INVITE:
                intent = new Intent(getActivity(), BAFriendInviteActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
