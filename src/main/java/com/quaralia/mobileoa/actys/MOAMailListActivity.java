/*
 * Shows one page-wise mail list whose contents depend on the selected tab and the role flag from
 * configuration. Tab taps, popup entries, search, pull-to-refresh, scrolling to the bottom and
 * returning from the compose screen all set whichSegAction, keyWord or currentPageIndex and then
 * call getEmailListTask. That method maps the tab to a box type and starts an asynchronous task.
 * Every task reports back through refresh, which switches on the task id to replace, append,
 * delete or mark rows in mDatas. Swipe-menu sign and delete actions remember the row in
 * selectedIndex so refresh can update it when the response arrives.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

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
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOAEmailAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.adapter.MOAEmailListAdapter;
import com.quaralia.mobileoa.model.MOAEmaiListlModel;
import com.quaralia.mobileoa.task.MOAEmailDeleteTask;
import com.quaralia.mobileoa.task.MOAEmailGetListTask;
import com.quaralia.mobileoa.task.MOAEmailSignTask;
import com.quaralia.webloader.BaseWebLoader;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class MOAMailListActivity extends MOABaseActivity implements FrmSearchBar.SearchActionListener,
        AbsListView.OnScrollListener, BaseTask.BaseTaskCallBack, SegActionCallBack, AdapterView.OnItemClickListener {

    @InjectView(R.id.lv)
    SwipeMenuListView listView;

    private ListFootLoadView footLoadView;

    private MOAEmailListAdapter mAdapter;

    private List<MOAEmaiListlModel> mDatas;

    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeLayout;
    private FrmSearchBar searchBar;

    /**
     * Task ids that refresh switches on. getNewData and search pass the literal 1, which is this
     * full-reload id.
     */
    private final int GetEmailListTask_ID = 1;

    private final int GetEmailMoreListTask_ID = 2;

    private final int DeleteEmailTask_ID = 3;
    private final int SignEmailTask_ID = 4;

    /**
     * Signs an intranet notice from a row tap; its response opens the notice page instead of only
     * marking the row.
     */
    private final int SignEmailTask_ID_ = 5;
    /**
     * Rows per page. A full page means more may follow: with page 2 loaded, 20 or more rows keep
     * the footer and allow a third request.
     */
    public static final int pageSize = 10;

    /**
     * One-based page number. Every full reload resets it to 1, and it is raised before each
     * next-page request.
     */
    private int currentPageIndex = 1;

    /**
     * Trimmed search text, empty for no filter. It also decides whether an empty result shows the
     * "search empty" toast.
     */
    private String keyWord = "";

    /**
     * Box-type codes sent with list requests and given to the adapter so rows render for that box.
     */
    public static final String boxType_receive = "100000";

    public static final String boxType_send = "100001";

    public static final String boxType_task = "1";

    public static final String boxType_unread = "Mail_GetUnreadList_V6";

    public static final String boxType_draft = "100002";

    public static final String boxType_recycle = "100003";
    /**
     * Role flag read in initView. "1" adds a leading notice tab, so every other tab index moves up
     * by one.
     */
    String IsWZTZRole;

    /**
     * Selected list view. When IsWZTZRole is "0": 0 inbox, 1 outbox, 2 task, 3 unread. Otherwise:
     * 0 notices, 1 inbox, 2 outbox, 3 task, 4 unread. Values 3 and 4 are reached only from the
     * popup menu.
     */
    private int whichSegAction = 0;// title 动作标识

    /**
     * Row waiting on a sign or delete response, or -1 when none is pending.
     */
    private int selectedIndex = -1;

    /**
     * Next-page requests still awaiting a response, and how many of those were sent before the
     * latest full reload and so must not be appended.
     */
    private int pendingMoreRequests = 0;

    /**
     * Example: two next-page requests are in flight and the user pulls to refresh. This becomes 2,
     * so both later next-page responses are dropped rather than appended to the reloaded first
     * page.
     */
    private int staleMoreResponses = 0;

    /**
     * Built on the first tap of the right nav button and set back to null after an entry is
     * chosen, so the next open rebuilds a menu that fits the current tab.
     */
    private EpointGridPopView popupWindow;

    SwipeMenuCreator creator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout runs before initView because initView uses the list and refresh views and the
        // root view.
        setLayout(R.layout.moa_list_layout);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
        searchBar = new FrmSearchBar(getRootView(), this);
        IsWZTZRole = FrmDBService.getConfigValue("MOAConfigKeys_WIsWZTZRole");
        // Role "1" gets three tabs with notices first. Other roles get inbox and outbox, matching
        // the index layout of whichSegAction.
        if (IsWZTZRole.equals("1")) {
            getNbBar().addNBCustomView(new ActionBarSeg(getActivity(), this, new String[] {"内网通知", "收件箱", "发件箱"},
                    R.drawable.frm_nav_tab_bg, 0).create());

        } else {
            getNbBar().addNBCustomView(new ActionBarSeg(getActivity(), this, new String[] {"收件箱", "发件箱"},
                    R.drawable.frm_nav_tab_bg, 0).create());

        }
        // 下拉刷新 上拉加载
        footLoadView = new ListFootLoadView(getActivity());
        // The footer is added here, before initData sets the adapter. initData removes it again
        // until a full first page arrives.
        listView.addFooterView(footLoadView);
        setSwipeMenu();
    }

    private void initEvent() {
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 but keeps the current tab and keyword.
                currentPageIndex = 1;
                getEmailListTask(GetEmailListTask_ID);

            }
        });

        listView.setSwipeRefreshLayout(mSwipeLayout);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The index follows the order items were added in setSwipeMenu: 0 is sign and 1 is
                // delete.
                switch (index) {
                    case 0:
                        // 当行政中心角色为普通用户时
                        if (IsWZTZRole.equals("0") && whichSegAction == 1) {
                            Intent intent = new Intent(getContext(), MOAMailSignActivity.class);
                            intent.putExtra("MailGuid", mDatas.get(position).MAILGUID);
                            startActivity(intent);
                        } else if (!IsWZTZRole.equals("0") && whichSegAction == 2) {// 当行政中心角色为发布人员时
                            Intent intent = new Intent(getContext(), MOAMailSignActivity.class);
                            intent.putExtra("MailGuid", mDatas.get(position).MAILGUID);
                            startActivity(intent);
                        } else {
                            // Rows with haveread "1" are already signed, so only the success toast
                            // is shown and no request is sent.
                            if (!"1".equals(mDatas.get(position).haveread)) {
                                selectedIndex = position;
                                MOAEmailSignTask task = new MOAEmailSignTask(SignEmailTask_ID, MOAMailListActivity.this);
                                task.mailGuids = mDatas.get(position).MAILGUID;
                                task.start();
                            } else {
                                EpointToast.showShort(getContext(), "签收成功");
                            }
                        }

                        break;
                    case 1:
                        // The loading view shown here is hidden by refresh when the delete
                        // response arrives.
                        showLoading();
                        selectedIndex = position;
                        MOAEmailDeleteTask task = new MOAEmailDeleteTask(DeleteEmailTask_ID, MOAMailListActivity.this);
                        task.mailGuidList = mDatas.get(position).MAILGUID;
                        task.start();
                        break;
                }
            }
        });

    }

    private void initData() {
        mDatas = new ArrayList<MOAEmaiListlModel>();
        mAdapter = new MOAEmailListAdapter(getContext(), mDatas);
        // Starts as inbox to match tab 0 for role "0". refresh sets the real box type once a list
        // arrives.
        mAdapter.setBoxType(boxType_receive);// 默认为收件箱
        listView.setAdapter(mAdapter);
        // Hidden until a first page of at least pageSize rows shows that scrolling can load more.
        listView.removeFooterView(footLoadView);
        showLoading();
        getEmailListTask(GetEmailListTask_ID);
    }

    private void setSwipeMenu() {
        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 清除所有item
                menu.removeAllItem();
                // Added first, so it becomes swipe index 0, the sign action handled in initEvent.
                // The delete item below becomes index 1.
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity().getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                // set item width
                openItem.setWidth(MOANetDiskAction.dp2px(90, getContext()));
                // set item title
                openItem.setTitle("签收");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(MOANetDiskAction.dp2px(90, getContext()));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        listView.setMenuCreator(creator);

    }

    /**
     * 处理收件箱 发件箱 任务邮件等
     * 
     * @param taskId 任务标识
     */
    private void getEmailListTask(int taskId) {
        // A full reload marks every next-page request still in flight as stale. refresh then skips
        // that many next-page responses.
        if (taskId == GetEmailListTask_ID) {
            staleMoreResponses = pendingMoreRequests;
        } else if (taskId == GetEmailMoreListTask_ID) {
            pendingMoreRequests++;
        }
        MOAEmailGetListTask task = new MOAEmailGetListTask(taskId, this);
        // Reset for each request and set to 1 only for the notice tab, which also uses the inbox
        // box type.
        task.IsNWTZGG = 0;
        // This mapping must match the one refresh uses for the adapter. An index with no branch
        // leaves boxType at the task's own default.
        if (IsWZTZRole.equals("0")) {
            if (whichSegAction == 0) {
                task.boxType = boxType_receive;
            } else if (whichSegAction == 1) {
                task.boxType = boxType_send;
            } else if (whichSegAction == 2) {
                task.boxType = boxType_task;
            } else if (whichSegAction == 3) {
                task.boxType = boxType_unread;
            }
        } else {
            if (whichSegAction == 1) {
                task.boxType = boxType_receive;
            } else if (whichSegAction == 2) {
                task.boxType = boxType_send;
            } else if (whichSegAction == 3) {
                task.boxType = boxType_task;
            } else if (whichSegAction == 4) {
                task.boxType = boxType_unread;
            } else if (whichSegAction == 0) {// 内网通知
                task.boxType = boxType_receive;
                task.IsNWTZGG = 1;
            }

        }
        // The task takes the page number as a string, for example "2".
        task.currentPageIndex = currentPageIndex + "";
        task.keyWord = keyWord;
        task.start();
    }

    @Override
    public void onNBRight() {
        // Kept while it exists, so dismissing the popup without choosing an entry reuses it on the
        // next tap.
        if (popupWindow == null) {
            String[] titles = null;
            int[] icons = null;
            // 只有当 行政中心人员角色为发布人员时，可以看到内网通知
            if (IsWZTZRole.equals("1")) {

                // The menu leaves out the current view. Notice, inbox and outbox tabs offer unread
                // and task entries. The unread view (4) offers inbox, outbox and task. The task
                // view (3) offers inbox and outbox.
                if (whichSegAction < 3) {
                    titles = new String[] {"写邮件", "未读邮件", "任务邮件", "收藏夹"};
                    icons = new int[] {R.drawable.moa_email_add_btn, R.drawable.moa_email_unread_btn,
                            R.drawable.moa_email_task_btn, R.drawable.moa_email_collect_btn};
                } else if (whichSegAction > 3) {
                    titles = new String[] {"写邮件", "收件箱", "发件箱", "任务邮件", "收藏夹"};
                    icons = new int[] {R.drawable.moa_email_add_btn, R.drawable.moa_email_inbox_btn,
                            R.drawable.moa_email_outbox_btn, R.drawable.moa_email_task_btn,
                            R.drawable.moa_email_collect_btn};
                } else {
                    titles = new String[] {"写邮件", "收件箱", "发件箱", "收藏夹"};
                    icons = new int[] {R.drawable.moa_email_add_btn, R.drawable.moa_email_inbox_btn,
                            R.drawable.moa_email_outbox_btn, R.drawable.moa_email_collect_btn};
                }
            } else {
                // Same choice for the shorter index layout: 0 and 1 are inbox and outbox, 2 is
                // task, and 3 is unread.
                if (whichSegAction < 2) {
                    titles = new String[] {"写邮件", "未读邮件", "任务邮件", "收藏夹"};
                    icons = new int[] {R.drawable.moa_email_add_btn, R.drawable.moa_email_unread_btn,
                            R.drawable.moa_email_task_btn, R.drawable.moa_email_collect_btn};
                } else if (whichSegAction > 2) {
                    titles = new String[] {"写邮件", "收件箱", "发件箱", "任务邮件", "收藏夹"};
                    icons = new int[] {R.drawable.moa_email_add_btn, R.drawable.moa_email_inbox_btn,
                            R.drawable.moa_email_outbox_btn, R.drawable.moa_email_task_btn,
                            R.drawable.moa_email_collect_btn};
                } else {
                    titles = new String[] {"写邮件", "收件箱", "发件箱", "收藏夹"};
                    icons = new int[] {R.drawable.moa_email_add_btn, R.drawable.moa_email_inbox_btn,
                            R.drawable.moa_email_outbox_btn, R.drawable.moa_email_collect_btn};
                }
            }
            // Final copy so the click listener can map the tapped position back to its title.
            final String[] finalTitles = titles;
            popupWindow = new EpointGridPopView(getActivity(), getNbBar().nbRight, titles, icons,
                    new IconClickListener() {

                        @Override
                        public void iconClick(int position) {
                            // Task and unread views have no segment tab. They put the entry title
                            // in the nav bar and set the index slot for the current role before
                            // reloading.
                            if ("任务邮件".equals(finalTitles[position])) {
                                getNbBar().setNBTitle(finalTitles[position]);
                                if (IsWZTZRole.equals("1")) {
                                    whichSegAction = 3;
                                } else {
                                    whichSegAction = 2;
                                }
                                getNewData();
                            } else if ("收件箱".equals(finalTitles[position])) {
                                if (IsWZTZRole.equals("1")) {
                                    whichSegAction = 1;
                                } else {
                                    whichSegAction = 0;

                                }
                                // Shows the segment bar again and highlights the tab.
                                // whichSegAction is already set, so a segAction call with that
                                // same index does nothing, and getNewData does the reload.
                                getNbBar().nbCustomLayout.setVisibility(View.VISIBLE);
                                getNbBar().nbTitle.setVisibility(View.GONE);
                                getNbBar().getNBCustomView().clickAction(whichSegAction);
                                getNewData();
                            } else if ("发件箱".equals(finalTitles[position])) {
                                if (IsWZTZRole.equals("1")) {
                                    whichSegAction = 2;
                                } else {
                                    whichSegAction = 1;
                                }
                                getNbBar().nbCustomLayout.setVisibility(View.VISIBLE);
                                getNbBar().nbTitle.setVisibility(View.GONE);
                                getNbBar().getNBCustomView().clickAction(whichSegAction);
                                getNewData();
                            } else if ("写邮件".equals(finalTitles[position])) {
                                Intent intent = new Intent(getContext(), MOAMailEditActivity.class);
                                intent.putExtra("viewtitle", "写邮件");
                                // Request code 1 makes onActivityResult reload page 1 after the
                                // mail is sent successfully.
                                startActivityForResult(intent, 1);
                            } else if ("未读邮件".equals(finalTitles[position])) {
                                getNbBar().setNBTitle(finalTitles[position]);
                                if (IsWZTZRole.equals("1")) {
                                    whichSegAction = 4;
                                } else {
                                    whichSegAction = 3;
                                }
                                getNewData();
                            } else if ("收藏夹".equals(finalTitles[position])) {
                                Intent intent = new Intent(getContext(), MOACollectionActivity.class);
                                startActivity(intent);
                            }
                            // Dropped after every choice so the next open rebuilds a menu that
                            // fits the newly selected view.
                            popupWindow = null;
                        }
                    });
            // One column per entry puts every entry in a single row.
            popupWindow.setNumColumns(titles.length);
        }
        popupWindow.showOrDismiss();
    }

    /**
     * 重新获取数据
     */
    private void getNewData() {
        // Any tab or view change clears the search box and keyword and starts again from page 1.
        searchBar.clearKeyWord();
        keyWord = "";
        currentPageIndex = 1;
        getEmailListTask(1);
    }

    /**
     * 收件箱和发件箱点击事件
     */
    @Override
    public void segAction(int index) {
        // Tapping the tab that is already selected neither reloads nor clears the search.
        if (index != whichSegAction) {
            whichSegAction = index;
            getNewData();

        }
    }

    /**
     * 搜索
     */
    @Override
    public void search(String keyword) {
        // Trimmed, so a keyword of only spaces searches as an empty filter.
        keyWord = keyword.trim();
        currentPageIndex = 1;
        showLoading();
        getEmailListTask(1);
    }

    /**
     * 加载更多
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer. With 10 rows plus the footer the count is 11, which is at
        // least 1 × 10, so page 2 is requested. If page 2 brings 7 rows, the footer is removed,
        // the count is 17, and 17 is less than 20, so loading stops. An empty list gives a count
        // of 0 and never qualifies.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {// 底部加载更多

            if (view.getCount() >= currentPageIndex * pageSize) {
                currentPageIndex++;
                getEmailListTask(GetEmailMoreListTask_ID);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
        // 只有当 行政中心人员角色为发布人员时，可以看到内网通知
        // 邮件跳转的地方 签收的时候如果时内网 就跳html
        if (IsWZTZRole.equals("1") && position < mDatas.size() && !mDatas.get(position).WebUrl.isEmpty()
                && whichSegAction == 0) {
            if (!"1".equals(mDatas.get(position).haveread)) {
                selectedIndex = position;
                MOAEmailSignTask task = new MOAEmailSignTask(SignEmailTask_ID_, MOAMailListActivity.this);
                task.mailGuids = mDatas.get(position).MAILGUID;
                task.start();
            } else {
                Intent intent = new Intent();
                intent.setClass(getContext(), BaseWebLoader.class);
                intent.putExtra("PAGE_TITLE", "信息详情");
                intent.putExtra("PAGE_URL", mDatas.get(position).WebUrl);
                intent.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
                intent.putExtra("nbRightText", "转发");
                startActivity(intent);
                // Marked read locally only; no request is sent for already-signed notices.
                mDatas.get(position).haveread = "1";
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (position < mDatas.size()) {
                selectedIndex = position;
                Intent intent = new Intent(getContext(), MOAMailDetailActivity.class);
                intent.putExtra("MAILGUID", mDatas.get(position).MAILGUID);
                // The outbox tab (index 1 for ordinary users, 2 for publishers, as in
                // getEmailListTask) is passed as the outbox; every other tab opens the mail as
                // received.
                boolean isOutbox = IsWZTZRole.equals("0") ? whichSegAction == 1 : whichSegAction == 2;
                intent.putExtra("boxType", isOutbox ? boxType_send : boxType_receive);
                startActivity(intent);
                // The row is shown as read as soon as the detail opens, with no request made from
                // this screen.
                mDatas.get(position).haveread = "1";
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void refresh(final int taskId, final Object obj) {
        // Runs for every task id, so the loading view and refresh spinner clear whichever request
        // finished.
        hideLoading();
        mSwipeLayout.setRefreshing(false);
        // Worked before the counters change. With 2 pending and 2 stale, the first next-page
        // response is dropped and leaves 1 and 1. The second is dropped and leaves 0 and 0. Later
        // responses are appended again.
        final boolean staleMore = taskId == GetEmailMoreListTask_ID && staleMoreResponses > 0;
        if (taskId == GetEmailMoreListTask_ID) {
            pendingMoreRequests--;
            if (staleMore) {
                staleMoreResponses--;
            }
        }

        // Each task's handling lives in deal, which is handed to FrmTaskDealFlow together with the
        // JSON response.
        new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {

            @Override
            public void deal() {
                switch (taskId) {
                    case GetEmailListTask_ID:
                        // A full reload replaces the list. A first page shorter than pageSize
                        // hides the footer, and a full page restores it.
                        mDatas.clear();
                        mDatas.addAll(MOAEmailAction.getEmailListInfo(obj));
                        if (mDatas.size() < currentPageIndex * pageSize) {
                            if (listView.getFooterViewsCount() > 0)
                                listView.removeFooterView(footLoadView);
                        } else {
                            if (listView.getFooterViewsCount() < 1)
                                listView.addFooterView(footLoadView);
                        }

                        // when行政中心角色 为普通用户
                        if (IsWZTZRole.equals("0")) {
                            if (whichSegAction == 0) {
                                mAdapter.setBoxType(boxType_receive);// 默认为收件箱
                            } else if (whichSegAction == 1) {
                                mAdapter.setBoxType(boxType_send);// 默认为发件箱
                            } else if (whichSegAction == 2) {
                                mAdapter.setBoxType(boxType_task);// 任务邮件
                            } else if (whichSegAction == 3) {
                                mAdapter.setBoxType(boxType_unread);// 未读邮件
                            }
                        } else {
                            if (whichSegAction == 1) {
                                mAdapter.setBoxType(boxType_receive);// 默认为收件箱
                            } else if (whichSegAction == 2) {
                                mAdapter.setBoxType(boxType_send);// 默认为发件箱
                            } else if (whichSegAction == 3) {
                                mAdapter.setBoxType(boxType_task);// 任务邮件
                            } else if (whichSegAction == 4) {
                                mAdapter.setBoxType(boxType_unread);// 未读邮件
                            } else if (whichSegAction == 0) {
                                mAdapter.setBoxType(boxType_receive);// 内网通知
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // A new list always starts at the top, whatever the old scroll position
                        // was.
                        listView.setSelection(0);
                        if (mDatas.size() == 0 && !"".equals(keyWord)) {
                            EpointToast.showShort(getContext(), "搜索为空");
                        }
                        break;
                    case GetEmailMoreListTask_ID:
                        // Pages requested before the latest full reload belong to the old list and
                        // are discarded.
                        if (staleMore) {
                            break;
                        }
                        mDatas.addAll(MOAEmailAction.getEmailListInfo(obj));
                        // Example: on page 2 the list holds 17 rows, fewer than 20, so the footer
                        // goes and no further page is requested.
                        if (mDatas.size() < currentPageIndex * pageSize) {
                            if (listView.getFooterViewsCount() > 0)
                                listView.removeFooterView(footLoadView);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    case DeleteEmailTask_ID:
                        hideLoading();
                        // Removes the row remembered when delete was tapped, then clears the
                        // marker.
                        mDatas.remove(selectedIndex);
                        mAdapter.notifyDataSetChanged();
                        selectedIndex = -1;
                        EpointToast.showShort(getContext(), "删除成功");
                        break;
                    case SignEmailTask_ID:
                        // Marks the signed row read without reloading the list.
                        mDatas.get(selectedIndex).haveread = "1";
                        mAdapter.notifyDataSetChanged();
                        selectedIndex = -1;
                        EpointToast.showShort(getContext(), "签收成功");
                        break;
                    // Opens the notice signed from a row tap and marks it read, as the tap handler
                    // does for notices already read.
                    case SignEmailTask_ID_:
                        Intent intent = new Intent();
                        intent.setClass(getContext(), BaseWebLoader.class);
                        intent.putExtra("PAGE_TITLE", "信息详情");
                        intent.putExtra("PAGE_URL", mDatas.get(selectedIndex).WebUrl);
                        intent.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
                        intent.putExtra("nbRightText", "转发");
                        startActivity(intent);
                        mDatas.get(selectedIndex).haveread = "1";
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }

            }
        }, null, null, null).dealFlow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the compose screen reloads; tab and keyword stay as they
        // were.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            currentPageIndex = 1;
            getEmailListTask(GetEmailListTask_ID);
        }
    }
}
