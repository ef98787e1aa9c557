package com.norveno.im.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.DensityUtil;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.api.BAPageToApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.interfaces.BIChangeUnreadCountListener;
import com.norveno.im.ui.adapter.BARecentAdapter;
import com.norveno.im.ui.presenter.BARecentPresenter;
import com.norveno.im.ui.view.BAChatToDiscussActivity;
import com.norveno.im.ui.view.BAChatToGroupActivity;
import com.norveno.im.ui.view.BAChatToPersonActivity;
import com.norveno.im.ui.view.BAContactDiscussListActivity;
import com.norveno.im.ui.view.BAContactGroupListActivity;
import com.norveno.im.ui.view.BAFriendInviteActivity;
import com.norveno.im.ui.view.BAMassMsgListActivity;
import com.norveno.im.ui.view.BAOfficialActivity;
import com.norveno.im.ui.view.BAScanCodeZxingActivity;
import com.norveno.im.ui.view.BAWebActivity;
import com.norveno.im.ui.widget.BAWaitingDialog;
import com.norveno.im.util.BAUtil;
import com.norveno.im.util.loadRecentListTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAApp;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.data.BARevokeMsg;
import com.bellelin.basdk.databases.BADataHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BAMsgFragment4App extends BABaseFragment4App implements AbsListView.OnScrollListener {

    private static final int CODE_CAMERA = 1000;
    private PullToRefreshListView recentListView;
    private SwipeMenuListView listView;
    private BARecentAdapter adapter;
    private List<BARecent> recentList;
    private BAWaitingDialog waitingDialog;
    private RelativeLayout relativeLayout;
    private LayoutInflater inflater;
    private long lastUpdateTime = 0;
    private String groupID;

    public static final int STATE_LOGINED = 0;
    public static final int STATE_UNLOGIN = 1;
    public static final int STATE_LOGINING = 2;
    public static final int STATE_MSG_GETTING = 3;
    View viewtitle;
    private int loginState;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4660:
                    if (recentList.size() == 0) {
                        listView.setEmptyView(relativeLayout);
                    }
                    adapter.setRecentList(recentList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.bellelin.im.OnRevokeNotice".equals(intent.getAction())) {
                revokeMsg(intent);
            } else if ("com.bellelin.im.inviteFriendNIVR".equals(intent.getAction())) {
                String userId = intent.getStringExtra("userId");
                int replyStatus = intent.getIntExtra("replyStatus", 0);
                if (replyStatus == 0) {
                    BARecent recentByID = BADataHelper.getRecentByID(context, userId, BARecent.TYPE_PERSON_CHAT);
                    if (recentByID == null) {// 最近联系人列表中没有该用户的单对单会话时添加一条
                        BARecent recent = new BARecent();
                        recent.setId(userId);
                        recent.setType(BARecent.TYPE_PERSON_CHAT);
                        recent.setDate(System.currentTimeMillis());
                        BADataHelper.updateRecent(context, recent);
                    }
                }
            } else if ("com.bellelin.im.onDeleteGroup".equals(intent.getAction())
                    || "com.bellelin.im.onExitGroup".equals(intent.getAction())
                    || "com.bellelin.im.onExitedGroup".equals(intent.getAction())) {
                //删除群组消息
                String groupID = intent.getStringExtra("groupID");
                BADataHelper.clearGroupMsgHistory(getActivity(), groupID);
            }
            refreshList();
        }
    };

    public static BAMsgFragment4App newInstance() {
        return new BAMsgFragment4App();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                getWaitingDialog().show();
                String selectResult = data.getStringExtra("selectResult");
                List<String> strings = new ArrayList<>();
                strings.addAll(Arrays.asList(selectResult.split(",")));
                String userID = BALoginInfos.getInstance().getUserID();
                if (!strings.contains(userID)) strings.add(0, userID);
                BAIM.getInstance().createDiscuss(strings);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.im_fragment_msg, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recentListView = (PullToRefreshListView) view.findViewById(R.id.recent_list_view);
        recentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                refreshList();
                updateUnreadPoint();
                registCreateBC();
                recentListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recentListView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

            }
        });
        recentListView.setOnScrollListener(this);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.recent_empty);

        // init title bar
        viewtitle = initTitleView(view.findViewById(R.id.view_msg_fragment_title));
        initSearchBar(view.findViewById(R.id.view_search_bar), 101, 0);
        titleRightFun1.setCompoundDrawables(BAUtil.getBoundedDrawable(getActivity(), R.drawable.im_recent_menu_add_no), null, null, null);
        titleRightFun1.setVisibility(View.VISIBLE);
        titleRightFun1.setText(R.string.im_recent_menu_add_btn);
        titleLeftFun.setText("旧版聊天记录");
        titleLeftFun.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rparams.setMargins(DensityUtil.dip2px(getActivity(), 5), 0, 0, 0);
        rparams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLeftFun.setLayoutParams(rparams);
        titleLeftFun.setMaxEms(6);
        llReconncet = (LinearLayout) view.findViewById(R.id.ll_reconncet);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateTitleName();
        adapter = new BARecentAdapter(getActivity());
        listView = recentListView.getRefreshableView();
        listView.setAdapter(adapter);
        registerBC();
        setListeners();
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 1://已置顶，显示取消置顶和删除选项
                        createMenu(menu, R.string.im_text_untop, R.dimen.recent_swipe_menu_top_width, R.color.colorSwipeMenuTop);
                        createMenu(menu, R.string.im_text_delete, R.dimen.recent_swipe_menu_normal_width, R.color.colorSwipeMenuDelete);
                        break;
                    case 2://未置顶，显示置顶和删除选项
                        createMenu(menu, R.string.im_text_top, R.dimen.recent_swipe_menu_normal_width, R.color.colorSwipeMenuTop);
                        createMenu(menu, R.string.im_text_delete, R.dimen.recent_swipe_menu_normal_width, R.color.colorSwipeMenuDelete);
                        break;
                }
            }

            private void createMenu(SwipeMenu menu, int titleRes, int widthRes, int bgCorRes) {
                SwipeMenuItem menuItem = new SwipeMenuItem(getActivity());
                menuItem.setBackground(new ColorDrawable(getResources().getColor(bgCorRes)));
                menuItem.setWidth((int) getActivity().getResources().getDimension(widthRes));
                menuItem.setTitle(titleRes);
                menuItem.setTitleSize(16);
                menuItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(menuItem);
            }
        };
        listView.setMenuCreator(creator);
        updateUnreadPoint();
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
        updateTitleName();
    }

    private void updateTitleName() {
        if (titleName == null) return;
        String msg = getString(R.string.im_text_recent_message);
        switch (loginState) {
            case STATE_LOGINED:
                titleName.setText(msg);
                break;
            case STATE_UNLOGIN:
                String unlogin = getString(R.string.im_recent_title_state_not_login);
                titleName.setText(msg + unlogin);
                break;
            case STATE_MSG_GETTING:
                String msgGetting = getString(R.string.im_recent_title_state_getting_msg);
                titleName.setText(msg + msgGetting);
                break;
            case STATE_LOGINING:
                String loginIng = getString(R.string.im_recent_title_state_login_ing);
                titleName.setText(msg + loginIng);
                break;
        }
    }

    public void updateUnreadPoint() {
        long uptimeMillis = SystemClock.uptimeMillis();
        if ((uptimeMillis - lastUpdateTime) < 500) return;
        lastUpdateTime = uptimeMillis;
        Runnable updateTask = new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null) return;
                ((BIChangeUnreadCountListener) getActivity()).changeUnreadCount(getUnreadCount(getActivity()));
            }
        };
        handler.postAtTime(updateTask, uptimeMillis + 500);

    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BARecent recent = adapter.getItem(position - 1);
                switch (recent.getType()) {
                    case BARecent.TYPE_PERSON_CHAT:
                    case BARecent.TYPE_SELF_DEVICE:
                        Intent normalIntent = new Intent(getActivity(), BAChatToPersonActivity.class);
                        normalIntent.putExtra("contactID", recent.getId());
                        normalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(normalIntent);
                        break;
                    case BARecent.TYPE_GROUP_CHAT:
                        Intent groupIntent = new Intent(getActivity(), BAChatToGroupActivity.class);
                        groupIntent.putExtra("contactID", recent.getId());
                        groupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(groupIntent);
                        break;
                    case BARecent.TYPE_DISCUSS_CHAT:
                        Intent discussIntent = new Intent(getActivity(), BAChatToDiscussActivity.class);
                        discussIntent.putExtra("contactID", recent.getId());
                        discussIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(discussIntent);
                        break;
                    case BARecent.TYPE_NOTICE:
                        BAApp app = BARecentAdapter.parseXml(recent.getName());
                        BADataHelper.setAllNoticeRead(getActivity(), app.getId());
                        adapter.notifyDataSetChanged();
                        toWebActivity(app);
                        break;
                    case BARecent.TYPE_OFFICIAL:
                        BAApp officialApp = BARecentAdapter.parseXml(recent.getName());
                        officialApp.setCode(officialApp.getId());
                        BADataHelper.setAllNoticeRead(getActivity(), officialApp.getId());
                        adapter.notifyDataSetChanged();
                        Intent intent = new Intent(getActivity(), BAOfficialActivity.class);
                        intent.putExtra("BAApp", officialApp);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case BARecent.TYPE_MULTI_SENT:
                        Intent massMsgIntent = new Intent(getActivity(), BAMassMsgListActivity.class);
                        startActivity(massMsgIntent);
                        break;
                    case BARecent.TYPE_AV_MEETING:
                        if (BALoginInfos.getInstance().isVideoUse() && BALoginInfos.getInstance().getServerType() != 1) {
                            BAPageToApi.goBAMeetingListActivity(getActivity());
                        } else {
                            BAUtil.showToast(getActivity(), R.string.im_meeting_unsupported);
                        }
                        break;
                    case BARecent.TYPE_LIVE_MEETING:
                        if (BALoginInfos.getInstance().isVideoUse() && BALoginInfos.getInstance().getServerType() != 1) {
                            BAPageToApi.goBAMeetingListActivity(getActivity(), false);
                        } else {
                            BAUtil.showToast(getActivity(), R.string.im_meeting_unsupported);
                        }
                        break;
                    case BARecent.TYPE_INVITE:
                        Intent inviteIntent = new Intent(getActivity(), BAFriendInviteActivity.class);
                        startActivity(inviteIntent);
                        break;
                }
            }

        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                BARecent recent = adapter.getItem(position);
                if (index == 0) {
                    if (adapter.getItemViewType(position) == 2) {
                        BADataHelper.setRecentToTop(getActivity(), recent);
                    } else {
                        BADataHelper.cancelRecentToTop(getActivity(), recent);
                    }
                } else if (index == 1) {
                    BADataHelper.deleteRecent(getActivity(), recent);
                }
                refreshList();
                updateUnreadPoint();
                return false;
            }
        });

        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
        titleLeftFun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BABusinessApi.goIMRecordActys(getActivity()));
            }
        });
    }

    private void registerBC() {
        if (isRegistered) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.msgReceived");
        filter.addAction("com.bellelin.im.GMsgReceived");
        filter.addAction("com.bellelin.im.onMsgRead");
        filter.addAction("com.bellelin.im.onGMsgRead");
        filter.addAction("com.bellelin.im.fetchUserInfos");
        filter.addAction("com.bellelin.im.getAllGroupsDone");
        filter.addAction("com.bellelin.im.getEntireOrgDone");
        filter.addAction("com.bellelin.im.getAllFriendDone");
        filter.addAction("com.bellelin.im.OnRevokeNotice");
        filter.addAction("com.bellelin.im.onDeleteGroup");
        filter.addAction("com.bellelin.im.onExitGroup");
        filter.addAction("com.bellelin.im.onExitedGroup");
        filter.addAction("com.bellelin.im.OnAVMeetingReceived");
        filter.addAction("com.bellelin.im.OnLiveMeetingReceived");
        filter.addAction("com.bellelin.im.inviteFriendNotice");
        filter.addAction("com.bellelin.im.inviteFriendMD");
        filter.addAction("com.bellelin.im.inviteFriendPIVR");
        filter.addAction("com.bellelin.im.OnCreateGroupOKRecent");

        filter.addAction("com.bellelin.im.inviteFriendNIVR");
        BAUtil.registerReceiverNotExported(getActivity(), receiver, filter);
        isRegistered = true;
    }

    private void goToNewDiscuss(Intent intent) {
        String action = intent.getAction();
        if ("com.bellelin.im.OnCreateGroupOK".equals(action)) {
            groupID = intent.getStringExtra("groupingID");
        } else if ("com.bellelin.im.OnFetchGroupInfo".equals(action)) {
            String groupID = intent.getStringExtra("groupingID");
            if (TextUtils.isEmpty(groupID) || !groupID.equals(this.groupID)) return;
            getWaitingDialog().dismiss();
            Intent groupIntent = new Intent(getActivity(), BAChatToGroupActivity.class);
            groupIntent.putExtra("contactID", groupID);
            groupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(groupIntent);
        }
    }

    private void unRegisterBC() {
        if (!isRegistered) return;
        getActivity().unregisterReceiver(receiver);
        isRegistered = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) refreshList();
    }

    private void showPopupWindow(View v) {

        View contentView = inflater.inflate(R.layout.im_popup_menu_recent_add, null);
        LinearLayout discussLayout = (LinearLayout) contentView.findViewById(R.id.lin_popup_recent_add_discuss);
        LinearLayout groupLayout = (LinearLayout) contentView.findViewById(R.id.lin_popup_recent_add_group);
        LinearLayout myPcLayout = (LinearLayout) contentView.findViewById(R.id.lin_popup_recent_my_pc);
        LinearLayout fileLayout = (LinearLayout) contentView.findViewById(R.id.lin_popup_recent_file);
        LinearLayout scanLayout = (LinearLayout) contentView.findViewById(R.id.lin_popup_scan);
        LinearLayout friendLayout = (LinearLayout) contentView.findViewById(R.id.lin_add_friend);
        LinearLayout meetingLayout = (LinearLayout) contentView.findViewById(R.id.lin_popup_meeting);
        TextView meetingLine = (TextView) contentView.findViewById(R.id.meeting_line);
        TextView linLine = (TextView) contentView.findViewById(R.id.lin_line);
        if (BALoginInfos.getInstance().isVideoUse() && BALoginInfos.getInstance().getServerType() != 1) {
            meetingLayout.setVisibility(View.VISIBLE);
            meetingLine.setVisibility(View.VISIBLE);
        } else {
            meetingLayout.setVisibility(View.GONE);
            meetingLine.setVisibility(View.GONE);
        }
        if ((BALoginInfos.getInstance().getClientFlag() & 0x0400) != 0) {
            friendLayout.setVisibility(View.VISIBLE);
            linLine.setVisibility(View.VISIBLE);
        } else {
            friendLayout.setVisibility(View.GONE);
            linLine.setVisibility(View.GONE);
        }


        final PopupWindow recentPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        discussLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BAContactDiscussListActivity.class);
                intent.putExtra("contactType", 6);
                startActivity(intent);
                recentPopup.dismiss();
            }
        });

        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BAContactGroupListActivity.class);
                intent.putExtra("contactType", 5);
                startActivity(intent);
                recentPopup.dismiss();
            }
        });

        myPcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BAChatToPersonActivity.class);
                intent.putExtra("contactID", BALoginInfos.getInstance().getUserID());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                recentPopup.dismiss();
            }
        });

        fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(BABusinessApi.goDownloadAttachManagerActivity(getActivity())); //文件管理
                recentPopup.dismiss();
            }
        });

        meetingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BAPageToApi.goBAMeetingListActivity(getActivity(), true);
                recentPopup.dismiss();
            }
        });

        friendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent inviteIntent = new Intent(getActivity(), BAFriendInviteActivity.class);
                startActivity(inviteIntent);
                recentPopup.dismiss();
            }
        });

        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), BAScanCodeZxingActivity.class));
                recentPopup.dismiss();
            }
        });

        recentPopup.setTouchable(true);
        recentPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        recentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        recentPopup.setBackgroundDrawable(new BitmapDrawable());
        recentPopup.showAsDropDown(v);
        backgroundAlpha(0.8f); //透明度
    }

    public void backgroundAlpha(float bgAlpha) {
        // 0.0-1.0
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);

    }

    @Override
    public BAWaitingDialog getWaitingDialog() {
        if (waitingDialog == null) waitingDialog = new BAWaitingDialog(getActivity());
        return waitingDialog;
    }

    @Override
    public void onResume() {
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(netWorkStateReceiver, intentFilter);
        System.out.println("注册");
        super.onResume();
        if (viewtitle != null) {
            BABusinessApi.setNBBackground(viewtitle);
        }
        refreshList();
        updateUnreadPoint();
        registCreateBC();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(netWorkStateReceiver);
        System.out.println("注销");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            unRegistCreateBC();
        } catch (Exception e) {

        }
    }

    private boolean isCreateBCRegistered = false;

    private void registCreateBC() {
        if (isCreateBCRegistered) return;
        IntentFilter filterCreate = new IntentFilter();
        filterCreate.addAction("com.bellelin.im.OnCreateGroupOK");
        filterCreate.addAction("com.bellelin.im.OnFetchGroupInfo");
        getActivity().registerReceiver(createGroupReceiver, filterCreate);
        isCreateBCRegistered = true;
    }

    private BroadcastReceiver createGroupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            goToNewDiscuss(intent);
        }
    };

    private void unRegistCreateBC() {
        if (!isCreateBCRegistered) return;
        getActivity().unregisterReceiver(createGroupReceiver);
        isCreateBCRegistered = false;
    }

    private long lastFreshTime = 0;

    private boolean isRegistered = false;

    private synchronized void refreshList() {

        loadRecentListTask loadRecentListTask = new loadRecentListTask();
        loadRecentListTask.context = getActivity();
        loadRecentListTask.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object tmp) {
                recentList = (List<BARecent>) tmp;
                if (recentList.size() == 0) {
                    listView.setEmptyView(relativeLayout); // 当最近列表为空的时候，显示空视图
                }
                adapter.setRecentList(recentList);
                adapter.notifyDataSetChanged();
            }
        };
        loadRecentListTask.start();

    }

    private void revokeMsg(Intent intent) {
        Bundle bundle = intent.getBundleExtra("com.bellelin.im.RevokeMsgId");
        BARevokeMsg msg = bundle.getParcelable("revoke");
        if (msg == null) return;
        BADataHelper.deleteMsg(getActivity(), msg.getMsgId());
        adapter.notifyDataSetChanged();
        if (!msg.getGroupId().equals("")) {
            if (BALoginInfos.getInstance().getUserID().equals(msg.getSenderID())) {
                adapter.notifyDataSetChanged();
            }
            BADataHelper.deleteGroupMsg(getActivity(), msg.getMsgId());
        }
        deleteAttachByMsg(msg.getMsgId(), msg.getSenderID());
    }

    protected void deleteAttachByMsg(String msgId, String senderId) {
        List<BAAttach> attachs = BADataHelper.getAttachs(getActivity(), msgId);
        for (int i = 0; i < attachs.size(); i++) {
            BAAttach attach = attachs.get(i);
            File file = new File(attach.getPath());
            if (file.exists() && !BALoginInfos.getInstance().getUserID().equals(senderId)) {
                //如果不是自己发的消息，删除本地缓存文件
                file.delete();
            }
            BADataHelper.deleteAttach(getActivity(), attach.getId());
        }

    }

    private void toWebActivity(final BAApp app) {
        final String url = BAUtil.replaceUrlParams(app.getUrl());
        getWaitingDialog().show();
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String token = BAUtil.getTokenFormServer();
                if (!TextUtils.isEmpty(token)) return url.replace("[token]", token);
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (app.getTargetType() == 1) {
                    Intent intent = new Intent(getActivity(), BAWebActivity.class);
                    intent.setData(Uri.parse(s));
                    startActivity(intent);
                } else if (app.getTargetType() == 2) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(s);
                    intent.setData(content_url);
                    startActivity(intent);

                } else {
                    BAUtil.showToast(getActivity(), R.string.im_forbid_show_user_infos);
                }
                getWaitingDialog().dismiss();
            }
        }.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterBC();
    }

    public static int getUnreadCount(Context context) {
        if (context == null) return 0;
        int count = 0;
        List<BARecent> recents = BADataHelper.loadRecentList(context, 200);
        String userId = BALoginInfos.getInstance().getUserID();
        for (BARecent recent : recents) {
            switch (recent.getType()) {
                case BARecent.TYPE_PERSON_CHAT:
                    int normalCount = BARecentPresenter.getNormalUnreadMsgCount(context, userId, recent.getId());
                    count += normalCount;
                    break;
                case BARecent.TYPE_GROUP_CHAT:
                    int groupCount = BARecentPresenter.getGroupUnreadMsgCount(context, recent.getId());
                    count += groupCount;
                    break;
                case BARecent.TYPE_DISCUSS_CHAT:
                    int discussCount = BARecentPresenter.getGroupUnreadMsgCount(context, recent.getId());
                    count += discussCount;
                    break;
                case BARecent.TYPE_NOTICE:
                    BAApp parseXml = BARecentAdapter.parseXml(recent.getName());
                    int noticeCount = BADataHelper.getUnreadNoticeCount(context, parseXml.getId());
                    count += noticeCount;
                    break;
                case BARecent.TYPE_MULTI_SENT:
                    int ms = BARecentPresenter.getMassUnreadMsgCount(context);
                    count += ms;
                    break;
                case BARecent.TYPE_AV_MEETING:
                    int mc = BARecentPresenter.getUnreadMeetingCount(context, "MeetReq");
                    count += mc;
                    break;
                case BARecent.TYPE_SELF_DEVICE:
                    int un = BARecentPresenter.getUnreadMyPCCount(context);
                    count += un;
                    break;
                case BARecent.TYPE_LIVE_MEETING:
                    int live = BARecentPresenter.getUnreadMeetingCount(context, "LiveMeetReq");
                    count += live;
                    break;
                case BARecent.TYPE_INVITE:
                    int apply = BARecentPresenter.getUnreadInviteFriend(context);
                    count += apply;
                    break;
            }
        }

        return count;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.setmIsListViewIdle(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setmIsListViewIdle(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    NetWorkStateReceiver netWorkStateReceiver;

    LinearLayout llReconncet;

    public class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                System.out.println("网络状态发生变化");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    //API level 小于 21
                    ConnectivityManager connectivityManager = (ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (wifiNetworkInfo.isConnected() && mobNetworkInfo.isConnected()) {
                        llReconncet.setVisibility(View.GONE);
                    } else if (wifiNetworkInfo.isConnected() && !mobNetworkInfo.isConnected()) {
                        llReconncet.setVisibility(View.GONE);
                    } else if (!wifiNetworkInfo.isConnected() && mobNetworkInfo.isConnected()) {
                        llReconncet.setVisibility(View.VISIBLE);
                    } else {
                        llReconncet.setVisibility(View.VISIBLE);
                    }
                } else {
                    //API level 不小于21
                    System.out.println("API level 大于23");
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    Network[] networks = cm.getAllNetworks();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < networks.length; i++) {
                        NetworkInfo networkInfo = cm.getNetworkInfo(networks[i]);
                        sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
                    }

                    if (networks.length == 0) {
                        llReconncet.setVisibility(View.VISIBLE);
                    } else {
                        llReconncet.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
