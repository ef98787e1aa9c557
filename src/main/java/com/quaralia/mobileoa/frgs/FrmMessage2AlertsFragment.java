package com.quaralia.mobileoa.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOANotificationAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOAMailDetailActivity;
import com.quaralia.mobileoa.adapter.MessageAlertAdapter;
import com.quaralia.mobileoa.model.MOAMessageInfoModel;
import com.quaralia.mobileoa.utils.MessageAlertListView;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 消息提醒Fragment
 */
public class FrmMessage2AlertsFragment extends MOABaseFragment implements BaseTask.BaseTaskCallBack, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * The amount taken off the stored unread count when the stop-reminder reply arrives; a swipe
     * dismiss sets it to 1.
     */
    int noRemindCount;//一次性stop消息个数

    ArrayList<MOAMessageInfoModel> data = new ArrayList<>(); //消息提醒数据源

    @InjectView(R.id.moa_message_alert_listView)
    MessageAlertListView listView;
    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeLayout;

    MOANotificationAction notificationAction;
    MessageAlertAdapter adapter;
    ListFootLoadView footLoadView;
    /**
     * Kept as a string because it is sent as a request parameter; it is parsed again to detect the
     * last page.
     */
    String PgeSize = "10";//每页加载数据量
    int currentPage;//当前页码
    boolean isCurrentFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.moa_message2_alert);
        getNbBar().setNBTitle("消息提醒");
        getNbBar().nbBack.setVisibility(View.GONE);
        notificationAction = new MOANotificationAction(FrmMessage2AlertsFragment.this);

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFirstPage();
            }
        });

        footLoadView = new ListFootLoadView(getActivity());
        // The footer is added before setAdapter, as older ListView versions require, then removed
        // until a full page arrives. Its presence doubles as the "more pages" flag.
        listView.addFooterView(footLoadView);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setSwipeRefreshLayout(mSwipeLayout);
        listView.setOnDismissCallback(new MessageAlertListView.OnDismissCallback() {
            @Override
            public void onDismiss(int position) {
                MOAMessageInfoModel model = adapter.getItem(position);
                data.remove(model);
                adapter.remove(model);
                String[] guids = {model.InfoGuid};
                noRemindCount = guids.length;
                //取消提醒
                notificationAction.noRemindMialFeedMsg(guids);
                // Clearing the stored first GUID when that item is dismissed makes the next
                // first-item check see a change and reload.
                String firstGuid = FrmDBService.getConfigValue("Notificaton_First_Guid");
                if (model.InfoGuid.equals(firstGuid))
                    FrmDBService.setConfigValue("Notificaton_First_Guid", "");
            }
        });
        adapter = new MessageAlertAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        listView.removeFooterView(footLoadView);

        // Tapping the status icon retries from page 1.
        getStatusItem().getIvStatus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                hideStatus();
                currentPage = 1;
                notificationAction.getAlertMsgList(PgeSize, String.valueOf(currentPage));
            }
        });

        showLoading();
        getFirstPage();
    }

    /**
     * 重新加载数据
     */
    void getFirstPage() {
        currentPage = 1;
        notificationAction.getAlertMsgList(PgeSize, String.valueOf(currentPage));
    }

    /**
     * 加载更多
     */
    void getNextPage() {
        currentPage++;
        notificationAction.getAlertMsgList(PgeSize, String.valueOf(currentPage));
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        isCurrentFragment = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isCurrentFragment = false;
    }

    @Override
    public void refresh(final int taskid, final Object obj) {
        hideLoading();
        //消息提醒列表
        if (taskid == MOANotificationAction.MOAGetSysAlertMessageListTaskID) {
            new FrmTaskDealFlow((BaseActivity) this.getActivity(), (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    mSwipeLayout.setRefreshing(false);
                    // Page 1 replaces the list; later pages append to it.
                    if (currentPage == 1)
                        data.clear();
                    ArrayList<MOAMessageInfoModel> dataInfo = notificationAction.getAlertMsgDic((JsonObject) obj);
                    data.addAll(dataInfo);
                    // A short page marks the end: 10 items keep the footer, 7 remove it so
                    // scrolling stops requesting more.
                    if (dataInfo.size() < Integer.parseInt(PgeSize)) {
                        if (listView.getFooterViewsCount() == 1)
                            listView.removeFooterView(footLoadView);
                    } else {
                        if (listView.getFooterViewsCount() == 0)
                            listView.addFooterView(footLoadView);
                    }
                    adapter.notifyDataSetChanged();
                    if (data.size() == 0) {
                        showStatus(R.drawable.ico_message_bubble, "暂无消息提醒");
                    } else if (currentPage == 1) {
                        //保存第一条消息
                        FrmDBService.setConfigValue("Notificaton_First_Guid", data.get(0).InfoGuid);
                    }
                }
            }, null, new FrmTaskDealFlow.NetErrorOperation() {
                @Override
                public void deal() {
                    showStatus(ThemeConfig.getNetStatusIcon(), ThemeConfig.getNetStatusInfo());
                }
            }, new FrmTaskDealFlow.ServerErrorOperation() {
                @Override
                public void deal() {
                    showStatus(ThemeConfig.getServerStatusIcon(), "服务器请求失败");
                }
            }).dealFlow();
        }
        //提醒未读数量stop（删除单个消息）
        else if (taskid == MOANotificationAction.MOAOnlineMessage_NoRemindTaskID) {
            new FrmTaskDealFlow((BaseActivity) this.getActivity(), (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    // Throws NumberFormatException if the stored count is missing or not numeric.
                    // The result is clamped at 0, e.g. 3 stored minus 1 removed gives 2.
                    int count = Integer.parseInt(FrmDBService.getConfigValue("SYS_ALERT_MESSAGE"));
                    count -= noRemindCount;
                    if (count < 0) {
                        count = 0;
                    }
                    FrmDBService.setConfigValue("SYS_ALERT_MESSAGE", String.valueOf(count));
                    // Needs the tabbar fragment's view to have been created; tab 0 is the message
                    // tab.
                    FrmMainTabbarFragment.mainTabbarFragment.changeTips(0, String.valueOf(count));
                    // Removing the last item reloads page 1 instead of leaving an empty list.
                    if (data.size() == 0) {
                        currentPage = 1;
                        notificationAction.getAlertMsgList(PgeSize, String.valueOf(currentPage));
                    } else if (listView.getFooterViewsCount() == 1) {
                        listView.removeFooterView(footLoadView);
                    }
                }
            }, null, new FrmTaskDealFlow.NetErrorOperation() {
                @Override
                public void deal() {
                    ToastUtil.toastShort(getContext(), "网络请求超时");
                }
            }, new FrmTaskDealFlow.ServerErrorOperation() {
                @Override
                public void deal() {
                    ToastUtil.toastShort(getContext(), "服务器请求失败");
                }
            }).dealFlow();
        }
        //获取提醒未读数
        else if (taskid == MOANotificationAction.MOAGetSysAlertNumTaskID) {
            new FrmTaskDealFlow((BaseActivity) this.getActivity(), (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    JsonObject value = (JsonObject) obj;
                    // Expects the path UserArea.SysAlertNum.SystemMessageNum; a missing object or
                    // key throws.
                    String alertCount = value.getAsJsonObject("UserArea").getAsJsonObject("SysAlertNum").get("SystemMessageNum").getAsString();
                    FrmDBService.setConfigValue("SYS_ALERT_MESSAGE", alertCount);
                    FrmMainTabbarFragment.mainTabbarFragment.changeTips(0, alertCount);
                    //获取提醒列表
                    notificationAction.getAlertMsgListUpdate();
                }
            }, null, new FrmTaskDealFlow.NetErrorOperation() {
                @Override
                public void deal() {
                    ToastUtil.toastShort(getContext(), "网络请求超时");
                }
            }, new FrmTaskDealFlow.ServerErrorOperation() {
                @Override
                public void deal() {
                    ToastUtil.toastShort(getContext(), "服务器请求失败");
                }
            }).dealFlow();
        }
        //检查提醒列表第一条是否变化，有变化则重新加载
        else if (taskid == MOANotificationAction.MOAGetSysAlertMessageListUpdateTaskID) {
            new FrmTaskDealFlow((BaseActivity) this.getActivity(), (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    ArrayList<MOAMessageInfoModel> dataInfo = notificationAction.getAlertMsgDic((JsonObject) obj);
                    // Reloads only when the newest item differs from the stored first GUID; an
                    // empty reply shows the empty status instead.
                    if (dataInfo != null && dataInfo.size() > 0) {
                        MOAMessageInfoModel model = dataInfo.get(0);
                        String firstGuid = FrmDBService.getConfigValue("Notificaton_First_Guid");
                        if (!model.InfoGuid.equals(firstGuid)) {
                            currentPage = 1;
                            notificationAction.getAlertMsgList(PgeSize, String.valueOf(currentPage));
                        }
                    } else if (dataInfo != null && dataInfo.size() == 0) {
                        showStatus(R.drawable.ico_message_bubble, "暂无消息提醒");
                    }
                }
            }, null, new FrmTaskDealFlow.NetErrorOperation() {
                @Override
                public void deal() {
                    // The full-screen status is used only when nothing is listed; otherwise a
                    // toast keeps the existing list visible.
                    if (data == null || data.size() < 1)
                        showStatus(ThemeConfig.getNetStatusIcon(), ThemeConfig.getNetStatusInfo());
                    else
                        ToastUtil.toastShort(getContext(), "网络请求超时");
                }
            }, new FrmTaskDealFlow.ServerErrorOperation() {
                @Override
                public void deal() {
                    if (data == null || data.size() < 1)
                        showStatus(ThemeConfig.getServerStatusIcon(), "服务器请求失败");
                    else
                        ToastUtil.toastShort(getContext(), "服务器请求失败");
                }
            }).dealFlow();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //列表项单击
        MOAMessageInfoModel model = adapter.getItem(position);
        Intent intent = new Intent(getContext(), MOAMailDetailActivity.class);
        intent.putExtra("MAILGUID", model.MailGuid);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // getCount includes the footer, so this holds when the footer or the last row is
            // visible.
            if (absListView.getLastVisiblePosition() == absListView.getCount() - 1)//滚动到最底部
            {
                // A page is requested only while the footer is attached, i.e. the previous page
                // was full.
                if (listView.getFooterViewsCount() == 1) {
                    getNextPage();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
