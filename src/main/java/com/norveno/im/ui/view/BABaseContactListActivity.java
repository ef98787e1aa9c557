/*
 * Abstract base screen for browsing a contact tree and, when the "selectMode" extra is 2, picking
 * several contacts. onCreate reads the selection mode, the excluded and preselected IDs and the
 * contact to open from the launching intent. initData must run before initUI and initNavigation,
 * because it creates the presenter and adapter they use. A breadcrumb bar is kept in two
 * structures that must change together: the ordered navigation list and navigateMap, which maps
 * each contact to its view. User-status broadcasts are collapsed into one delayed adapter refresh,
 * and the adapter reads selection state back through the BISelectModeChecker methods.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAContact;
import com.norveno.im.interfaces.BISelectModeChecker;
import com.norveno.im.ui.adapter.BAContactsAdapter;
import com.norveno.im.ui.presenter.BAContactListPresenter;
import com.norveno.im.ui.widget.BANavigateView;
import com.norveno.im.util.BAUtil;
import com.norveno.im.util.BitmapUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.utilites.BAThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class BABaseContactListActivity extends BABaseActivity implements BANavigateView.onNavigateItemClickListener, BISelectModeChecker {
    protected Context context;
    protected BAContactListPresenter presenter;
    protected BAContactsAdapter adapter;
    protected Handler handler = new Handler();
    // 选择状态
    protected int selectMode = 0;
    /**
     * selectedIDs is never null after onCreate, while excludedIDs stays null when no "excludedIDs"
     * extra was given.
     */
    protected List<String> selectedIDs;
    protected List<String> excludedIDs;
    // 导航数据
    protected LinkedList<BAContact> navigation;
    /**
     * Lookups use BAContact's equals and hashCode, so the key must be the same contact instance or
     * an equal one for removal to find its view.
     */
    protected Map<BAContact, BANavigateView> navigateMap;
    protected String intentContactID;
    protected int intentContactType;
    /**
     * Stops initNavigation from running more than once; clearNavigation does not reset it.
     */
    private boolean isNavigationInited;

    LinearLayout llNavigationContainer;
    TextView tvRootNavigation;
    ImageView ivItemDivider;
    ImageView ivContactNull;
    TextView tvContactNull;
    PullToRefreshListView contactsListView;
    protected SwipeMenuListView swipeMenuListView;
    HorizontalScrollView hsvNavigationView;
    LinearLayout contactLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_contact_list);
        initView();
        context = this;

        Intent selectIntent = getIntent();
        selectMode = selectIntent.getIntExtra("selectMode", 0);
        String sExcludedIDs = selectIntent.getStringExtra("excludedIDs");
        if (!TextUtils.isEmpty(sExcludedIDs)) {
            excludedIDs = new ArrayList<>();
            // Comma-separated IDs, so "a,b," gives ["a","b"], because String.split drops trailing
            // empty strings.
            excludedIDs.addAll(Arrays.asList(sExcludedIDs.split(",")));
        }
        // 默认已选中的IDs在这里
        this.selectedIDs = new ArrayList<>();
        String str = selectIntent.getStringExtra("selectedIDs");
        if (!TextUtils.isEmpty(str)) {
            this.selectedIDs.addAll(Arrays.asList(str.split(",")));
        }

        initTitleView(findViewById(R.id.view_contact_list_title));

        // 获取要打开的联系人的ID和类型
        intentContactID = getIntent().getStringExtra("contactID");
        // Contact type falls back to 2 when the intent does not carry one.
        intentContactType = getIntent().getIntExtra("contactType", 2);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.onUserStatusChanged");
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(baseReceiver, filter);

        // When bit 0x0200 of the client flag is set, the background is a bitmap with the user name
        // drawn on it; otherwise it is plain white.
        if ((BALoginInfos.getInstance().getClientFlag() & 0x0200) != 0) {
            contactLayout.setBackground(BitmapUtils.drawTextToBitmap(this, BALoginInfos.getInstance().getUserName(), getResources().getColor(R.color.colorWhite)));
        } else {
            contactLayout.setBackgroundColor(Color.WHITE);
        }
    }

    private void initView() {
        hsvNavigationView = (HorizontalScrollView) findViewById(R.id.hsv_navigation_view);
        ivItemDivider = (ImageView) findViewById(R.id.iv_item_divider);
        contactsListView = (PullToRefreshListView) findViewById(R.id.contacts_list_view);
        llNavigationContainer = (LinearLayout) findViewById(R.id.ll_navigation_container);
        tvRootNavigation = (TextView) findViewById(R.id.tv_root_navigation);
        ivContactNull = (ImageView) findViewById(R.id.img_contact_null);
        tvContactNull = (TextView) findViewById(R.id.tv_contact_null);
        contactLayout = (LinearLayout) findViewById(R.id.contact_layout);
    }

    /**
     * Creates a new presenter and adapter on every call, so any earlier adapter attached to the
     * list is replaced only once initUI sets it again.
     */
    protected void initData(String contactID, int contactType) {
        presenter = new BAContactListPresenter(this);
        adapter = new BAContactsAdapter(this, this);
        List<BAContact> list = presenter.getChildContacts(contactID, contactType);
        // An empty or null child list shows the empty placeholder only for types 5 and 6; for
        // other types it goes to the else branch and the adapter gets that list as is.
        if ((list == null || list.size() < 1) && (5 == contactType ||
                6 == contactType)) {
            ivContactNull.setVisibility(View.VISIBLE);
            tvContactNull.setVisibility(View.VISIBLE);
        } else {
            // With type 2 and exactly one child of item type 8, that level is skipped. For
            // example, a root whose only child is a type-8 node lists that node's children, shows
            // the left title button and scrolls the breadcrumb to its right end.
            if (contactType == 2 &&
                    list != null && list.size() == 1 && list.get(0).getItemType() == 8) {
                adapter.setContactList(presenter.getChildContacts(list.get(0).getID(), list.get(0).getItemType()));
                titleLeftFun.setVisibility(View.VISIBLE);
                scrollToRight();
            } else {
                adapter.setContactList(list);
            }
            ivContactNull.setVisibility(View.GONE);
            tvContactNull.setVisibility(View.GONE);
        }
        initChildUserCount();
    }

    protected void initChildUserCount() {
        new BADataHelper(context);
        // The task runs on a pool thread, but notifyDataSetChanged is sent back to the UI thread,
        // because adapter updates must happen on the main thread.
        BAThreadPool.getInstance().addCachedThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Relies on adapter already being set by initData; the confirm button is only wired up in
     * multi-select mode.
     */
    protected void initUI(String contactID, int contactType) {
        if (selectMode == 2) {
            titleRightFun1.setVisibility(View.VISIBLE);
            updateTitleRightFun1();
            titleRightFun1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode == 2) {
                        if (selectedIDs.size() == 0) {
                            BAUtil.showToast(getBaseContext(), R.string.im_no_user_selected);
                        } else {
                            Intent data = new Intent();
                            StringBuilder sb = new StringBuilder();
                            // Each ID is followed by a comma, so ["a","b"] becomes "a,b,", which
                            // the comma split in onCreate reads back the same way.
                            for (String s : selectedIDs) {
                                sb.append(s).append(",");
                            }
                            data.putExtra("selectResult", sb.toString());
                            setResult(RESULT_OK, data);
                            BABaseContactListActivity.this.finish();
                        }
                    }
                }
            });
        }
        swipeMenuListView = contactsListView.getRefreshableView();
        swipeMenuListView.setAdapter(adapter);
        // Ripple drawables need API 21 or higher, so older devices keep the default background.
        if (Build.VERSION.SDK_INT >  20) {
            tvRootNavigation.setBackgroundResource(R.drawable.im_ripple_effect_click_white);
        }
    }

    protected void updateTitleRightFun1() {
        if (selectMode == 2) {
            // Shows the confirm text followed by the count, e.g. three selected IDs give
            // "<confirm>(3)"; it must be called again whenever selectedIDs changes.
            String title = getString(R.string.im_text_ensure) + "(" + selectedIDs.size() + ")";
            titleRightFun1.setText(title);
        }
    }


    /**
     * 根据联系人构造导航(使用当前要打开的或者根目录)
     */
    protected void initNavigation() {
        if (isNavigationInited) {
            return;
        }
        // 使用要打开的ID
        navigation = presenter.initNavigation(intentContactID, intentContactType);
        navigateMap = new HashMap<>(10);
        // Every item except the last gets a normal clickable view; the last one is added through
        // addNavigationToLast so it is marked as the end.
        if (navigation.size() > 0) {
            // 添加切换导航(除最后一项)
            for (int i = 0; i < navigation.size() - 1; i++) {
                BAContact contact = navigation.get(i);
                BANavigateView navigateView = new BANavigateView(this);
                navigateView.setContact(contact);
                navigateView.setNavigateItemClickListener(this);
                navigateMap.put(contact, navigateView);
                llNavigationContainer.addView(navigateView);
            }
            // 添加最后一个导航项
            addNavigationToLast(navigation.getLast());
        }
        isNavigationInited = true;
    }

    /**
     * Removes the views and empties both structures; because isNavigationInited stays true, a
     * later initNavigation call does nothing.
     */
    protected void clearNavigation() {
        for (BAContact contact : navigation) {
            BANavigateView navigateView = navigateMap.get(contact);
            llNavigationContainer.removeView(navigateView);
        }
        navigation.clear();
        navigateMap.clear();
    }

    protected void addNavigationToLast(BAContact contact) {
        BANavigateView navigateView = new BANavigateView(this);
        navigateView.setContact(contact);
        navigateView.setEnd(true);
        navigateView.setNavigateItemClickListener(this);
        navigateMap.put(contact, navigateView);
        llNavigationContainer.addView(navigateView);
    }

    /**
     * 移除最后一项导航
     */
    protected void removeLastNavigationItem() {
        if (navigation.isEmpty()) {
            return;
        }
        // The list entry, the map entry and the view are removed together so the three stay in
        // step.
        BAContact lastNavigation = navigation.removeLast();
        BANavigateView navigateView = navigateMap.get(lastNavigation);
        navigateMap.remove(lastNavigation);
        llNavigationContainer.removeView(navigateView);
    }

    /**
     * Clears the end mark on the current last item, typically before a new end item is appended
     * after it.
     */
    protected void setLastNavigationToNormal() {
        if (navigation.isEmpty()) {
            return;
        }
        BAContact lastNavigation = navigation.getLast();
        BANavigateView navigateView = navigateMap.get(lastNavigation);
        if (navigateView != null && navigateView.isEnd()) {
            navigateView.setEnd(false);
        }
    }

    protected void setLastNavigationToEnd() {
        if (navigation.isEmpty()) {
            return;
        }
        BAContact lastNavigation = navigation.getLast();
        BANavigateView navigateView = navigateMap.get(lastNavigation);
        if (navigateView != null && !navigateView.isEnd()) {
            navigateView.setEnd(true);
        }
    }

    /**
     * 将导航中刚点击的那一项之后的所有项移除
     */
    @Override
    public void onNavigateClick(BAContact contact) {
        // With navigation [A,B,C,D] and a click on B, index is 1 and size is 4: the loop removes D
        // and then C, stops at 4, and B is marked as the end. A contact not in the list gives
        // index -1, and every item is removed.
        int index = navigation.indexOf(contact);
        int size = navigation.size();
        while (++index < size) {
            removeLastNavigationItem();
        }
        setLastNavigationToEnd();
    }

    private Runnable scrollRunnable= new Runnable() {
        @Override
        public void run() {
            // Scrolls to the right edge so the deepest breadcrumb is visible.
            hsvNavigationView.fullScroll(View.FOCUS_RIGHT);
        }
    };

    protected void scrollToRight() {
        // Posting with a 50 ms delay lets the scroll run on a later main-loop pass, after newly
        // added breadcrumb views have been laid out.
        handler.postDelayed(scrollRunnable, 50);
    }

    private BroadcastReceiver baseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.bellelin.im.onUserStatusChanged".equals(action)) {
                // Cancelling the pending refresh before reposting it means a burst of status
                // broadcasts less than 500 ms apart triggers a single notifyDataSetChanged.
                handler.removeCallbacks(RefreshRunnable);
                handler.postDelayed(RefreshRunnable, 500);
            }

        }
    };

    private Runnable RefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread through handler.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public int getSelectMode() {
        return selectMode;
    }

    @Override
    public boolean isInExcludedList(String id) {
        // A null list, meaning no exclusions were passed in, excludes nothing.
        if (excludedIDs == null) {
            return false;
        }
        return excludedIDs.contains(id);
    }

    @Override
    public boolean isSelected(String id) {
        return selectedIDs.contains(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(baseReceiver);

    }
}
