/*
 * Lists UI demo entries and opens the one tapped. initItemList fills itemList with CaseItems, each
 * naming either a fragment class by its full name or an activity class, and ListAdapter shows them
 * as numbered rows. A tap passes the title as viewtitle. It then either starts the entry's own
 * activity or opens FrmCaseContentActivity with the fragment name in the fragment extra.
 */
package com.quaralia.frame.actys;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.frame.smp.SMPCommonListViewActivity;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.webloader.view.EJSFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * UI示例
 */
public class FrmShowCaseActivity extends MOABaseActivity implements AdapterView.OnItemClickListener {

    ListView listCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_showcase);
        listCase = (ListView) findViewById(R.id.listCase);
        listCase.setOnItemClickListener(this);
        // itemList must be filled before setAdapter, because the adapter reads its size and titles
        // directly.
        initItemList();
        listCase.setAdapter(new ListAdapter());
    }

    /**
     * item list
     */
    List<CaseItem> itemList;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("viewtitle", itemList.get(position).title);
        // Only the EJS entry's fragment string equals EJSFragment's class name. So only that entry
        // passes its description, the asset page address, as PAGE_URL.
        if (EJSFragment.class.getName().equals(itemList.get(position).fragment)) {
            intent.putExtra("PAGE_URL", itemList.get(position).description);
        }
        // An entry built with an activity class has a null fragment and goes straight to that
        // activity. Every other entry has a null activity and goes through FrmCaseContentActivity.
        if (itemList.get(position).activity != null) {
            intent.setClass(getActivity(), itemList.get(position).activity);
        }
        else {
            intent.setClass(getActivity(), FrmCaseContentActivity.class);
            intent.putExtra("fragment", itemList.get(position).fragment);
        }

        startActivity(intent);
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows are read from itemList by position rather than through getItem, which returns
            // null.
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for every row, and convertView is not reused.
            TextView tv = new TextView(getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            // Left, top and bottom padding are converted from dp (10, 15, 15), while the right
            // padding is a raw 10 pixels.
            tv.setPadding(DensityUtil.dip2px(FrmShowCaseActivity.this.getContext(), 10f),
                    DensityUtil.dip2px(FrmShowCaseActivity.this.getContext(), 15f), 10,
                    DensityUtil.dip2px(FrmShowCaseActivity.this.getContext(), 15f));
            // Numbering starts at 1, so position 0 shows 1、下拉刷新与加载更多.
            tv.setText((position + 1) + "、" + itemList.get(position).title);
            return tv;
        }
    }

    /**
     * Each of the two constructors leaves the other target null, and onItemClick relies on a null
     * activity to pick the fragment path.
     */
    class CaseItem {
        public String title;
        public String description;
        public String fragment;
        public Class activity;

        public CaseItem(String title, String description, String fragment) {
            this.title = title;
            this.description = description;
            this.fragment = fragment;
        }

        public CaseItem(String title, String description, Class activity) {
            this.title = title;
            this.description = description;
            this.activity = activity;
        }
    }

    /**
     * 创建Item list项
     *
     */
    public void initItemList() {
        // Rebuilds the list from scratch; the order here is the row order and the number shown on
        // each row. Only the last entry sets a description, which onItemClick passes on as the
        // page URL.
        itemList = new ArrayList<CaseItem>();
        itemList.add(new CaseItem("下拉刷新与加载更多", null, "com.quaralia.frame.smp.SMPListLoadRefreshFragment"));
        itemList.add(new CaseItem("下拉菜单（一）", null, "com.quaralia.frame.smp.SMPPullMenuFragment"));
        itemList.add(new CaseItem("下拉菜单（二）", null, "com.quaralia.frame.smp.SMPPullMenu2Fragment"));
        itemList.add(new CaseItem("导航栏切换按钮", null, "com.quaralia.frame.smp.SMPNavBarTabButtonFragment"));
        itemList.add(new CaseItem("iOS风格ToggleButton", null, "com.quaralia.frame.smp.SMPIOSToggleButton"));
        itemList.add(new CaseItem("LockPattern", null, "com.quaralia.frame.smp.SMPLockPatternTestsFragment"));
        itemList.add(new CaseItem("自定义Dialog", null, "com.quaralia.frame.smp.SMPCustomDialogFragment"));
        itemList.add(new CaseItem("自定义Toast", null, "com.quaralia.frame.smp.SMPCustomToastFragment"));
        itemList.add(new CaseItem("iOS风格ActionSheet", null, "com.quaralia.frame.smp.SMPActionSheetFragment"));
        itemList.add(new CaseItem("侧滑菜单ListView", null, "com.quaralia.frame.smp.SMPSwipeMenuListViewFragment"));
        itemList.add(new CaseItem("加载进度条", null, "com.quaralia.frame.smp.SMPCircleProgressbarFragment"));
        itemList.add(new CaseItem("仿58同城loading控件", null, "com.quaralia.frame.smp.SMPShapeLoadingViewFragment"));
        itemList.add(new CaseItem("圆角图片控件与异步加载", null, "com.quaralia.frame.smp.SMPRoundImageCaseFragment"));
        itemList.add(new CaseItem("弹出加载对话框", null, "com.quaralia.frame.smp.SMPEpointProgressFragment"));
        itemList.add(new CaseItem("显示状态提示页面", null, "com.quaralia.frame.smp.SMPShowStatusFragment"));
        itemList.add(new CaseItem("通用搜索", null, "com.quaralia.frame.smp.SMPCommonSearchFragment"));
        itemList.add(new CaseItem("多图片选择以及预览", null, "com.quaralia.frame.smp.SMPSelectPhotosFragment"));
        itemList.add(new CaseItem("二维码工具", null, "com.quaralia.frame.smp.SMPZxingScanFragment"));
        itemList.add(new CaseItem("RecyclerView控件", null, "com.quaralia.frame.smp.SMPRecyclerViewFragment"));
        itemList.add(new CaseItem("通用列表Activity", null, SMPCommonListViewActivity.class));
        itemList.add(new CaseItem("自定义EJS API", "file:///android_asset/index.html", EJSFragment.class.getName()));
    }

}
