/*
 * Shows contacts as a department tree in a list, with a two-tab segment bar switching between the
 * user's own department and all departments. Opening a department row pushes its guid onto
 * ouGuidCacheList and reloads the list through MOAContactAction; the back button pops that stack,
 * reloads the level before it, and hides itself at the tab's top level. A search replaces the list
 * with matches and resets the stack so that back returns to the top. currentIndex, set by
 * segAction, decides which lookup method each reload uses.
 */
package com.quaralia.wuchang.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.SegActionCallBack;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;
import com.quaralia.mobileoa.adapter.MOAContactOuAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class WC_ContactsFragment extends MOABaseFragment implements SegActionCallBack, AdapterView.OnItemClickListener, View.OnClickListener {
    @InjectView(R.id.lv)
    ListView lv;
    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeLayout;
    MOAContactOuAdapter adapter;
    MOAContactAction contactAction;
    ArrayList<HashMap<String, Object>> data;
    private ActionBarSeg actionBarSeg;
    /**
     * initData replaces this before the segment bar exists, so index 0 is "我的部门" and index 1 is
     * "所有部门", which the currentIndex == 0 and == 1 checks rely on.
     */
    private String[] titles = new String[]{"部门", "我的部门"};
    /**
     * Starts at 0, the own-department tab.
     */
    private int currentIndex = 0;
    //用户存储缓存已经打开的ouguid
    ArrayList<String> ouGuidCacheList;

    public static WC_ContactsFragment newInstance() {
        return new WC_ContactsFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wc_contacts_frg);
        // initView runs before initData, so contactAction exists before the segment bar can call
        // segAction.
        initView();
        initData();
    }

    private void initView() {
        getNbBar().setNBTitle("通讯录");
        getNbBar().nbBack.setVisibility(View.GONE);
        getNbBar().nbBack.setOnClickListener(this);
        getNbBar().nbRight.setImageResource(R.drawable.img_nav_search2);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
        ouGuidCacheList = new ArrayList<>();
        lv.setOnItemClickListener(this);
        // The host activity must be a MOABaseActivity, or this cast throws ClassCastException.
        contactAction = new MOAContactAction((MOABaseActivity) getActivity());
        // The stack starts at the base department, the top of the own-department tab that
        // currentIndex 0 selects.
        ouGuidCacheList.add(FrmDBService.getConfigValue("BaseOuGuid"));
        data = contactAction.getAllUserByOuGuid(FrmDBService.getConfigValue("BaseOuGuid"));
        adapter = new MOAContactOuAdapter(data, getActivity());
        lv.setAdapter(adapter);
    }


    private void initData() {
        titles = new String[]{"我的部门", "所有部门"};
        // Passing this as the callback routes tab taps to segAction.
        actionBarSeg = new ActionBarSeg(getActivity(), this, titles, R.drawable.frm_nav_tab_bg, 0).create();
        getNbBar().addNBCustomView(actionBarSeg);
    }

    @Override
    public void onNBRight() {
        // A submitted query goes to doSearch; a cancel reloads the all-departments top level, with
        // the empty guid as the only stack entry, and hides back.
        EpointCommonSearchActivity.commonSearch(getActivity(), "姓名/拼音首字母", new EpointCommonSearchActivity.EpointCommonSearchListener() {
            @Override
            public void searchResult(String s) {
                doSearch(s);
            }

            @Override
            public void searchCancel() {
                data.clear();
                ouGuidCacheList.clear();
                ouGuidCacheList.add("");
                data = contactAction.getAllUserByOuGuid("");
                adapter.setData(data);
                getNbBar().nbBack.setVisibility(View.GONE);
            }
        });
    }

    void doSearch(String s) {
        // A blank or whitespace-only query leaves the list and the stack untouched.
        if ("".equals(s.trim())) {
            return;
        }
        try {
            data = contactAction.getUserByKeyWord(s);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the list and stack that were shown before are kept, and the user is told
            // that the search did not complete.
            Toast.makeText(getActivity(), "搜索失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // With one stack entry, the next back press takes the size <= 1 or size == 1 branch in
        // onClick and returns to the current tab's top level.
        ouGuidCacheList.clear();
        ouGuidCacheList.add("");
        lv.setAdapter(adapter);
        adapter.setData(data);
        getNbBar().nbBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void segAction(int index) {
        currentIndex = index;
        // If contactAction has not been created yet, only the index is recorded.
        if (contactAction == null) return;
        mSwipeLayout.setEnabled(false);
        if (titles[index].equals("所有部门")) {
            getNbBar().nbRightText.setVisibility(View.GONE);
            getNbBar().nbRight.setVisibility(View.VISIBLE);
            getNbBar().nbBack.setVisibility(View.GONE);
            ouGuidCacheList.clear();
            ouGuidCacheList.add("");
            data = contactAction.getAllUserByOuGuid("");
            lv.setAdapter(adapter);
            adapter.setData(data);
        } else if (titles[index].equals("我的部门")) {
            getNbBar().nbRightText.setVisibility(View.GONE);
            getNbBar().nbRight.setVisibility(View.GONE);
            getNbBar().nbBack.setVisibility(View.GONE);
            ouGuidCacheList.clear();
            ouGuidCacheList.add(FrmDBService.getConfigValue("BaseOuGuid"));
            // This tab loads through the underscore variant, as do all later reloads while
            // currentIndex is 0.
            data = contactAction.getAllUserByOuGuid_(FrmDBService.getConfigValue("BaseOuGuid"));
            lv.setAdapter(adapter);
            adapter.setData(data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the current data list, which is the list last passed to the adapter
        // through setData.
        HashMap<String, Object> map = data.get(position);
        // Rows whose "type" is "ou" are departments and are drilled into; any other row is treated
        // as a person.
        if ("ou".equals(map.get("type"))) {
            String ouguid = map.get("OUGuid").toString();
            // Pushing before loading keeps the last stack entry equal to the department now shown,
            // which onClick relies on when it pops.
            ouGuidCacheList.add(ouguid);
            if (currentIndex == 1) {
                data = contactAction.getAllUserByOuGuid(ouguid);
            } else {
                data = contactAction.getAllUserByOuGuid_(ouguid);
            }
            adapter.setData(data);
            getNbBar().nbBack.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent(getActivity(), MOAContactsDetailActivity.class);
            // The whole row map goes to the detail screen as a Serializable extra under "userMap".
            intent.putExtra("userMap", map);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == getNbBar().nbBack) {
            if (currentIndex == 1) {
                // Example: with stack ["", A, B] showing B, back reads A at size-2, pops B to
                // leave ["", A], loads A, and keeps back visible because A is not empty.
                if (ouGuidCacheList.size() <= 1) {
                    // With one entry or fewer, the stack is emptied and the top level is reloaded.
                    ouGuidCacheList.clear();
                    getNbBar().nbBack.setVisibility(View.GONE);
                    data = contactAction.getAllUserByOuGuid("");
                    adapter.setData(data);
                } else {
                    String ouguid = ouGuidCacheList.get(ouGuidCacheList.size() - 2);
                    ouGuidCacheList.remove(ouGuidCacheList.size() - 1);
                    data = contactAction.getAllUserByOuGuid(ouguid);
                    adapter.setData(data);
                    if ("".equals(ouguid)) {
                        getNbBar().nbBack.setVisibility(View.GONE);
                    }
                }
            } else if (currentIndex == 0) {
                // On this tab the top is the base department, so with one entry the stack is
                // emptied and the base department is reloaded.
                if (ouGuidCacheList.size() == 1) {
                    ouGuidCacheList.clear();
                    getNbBar().nbBack.setVisibility(View.GONE);
                    data = contactAction.getAllUserByOuGuid_(FrmDBService.getConfigValue("BaseOuGuid"));
                    adapter.setData(data);
                } else {
                    String ouguid = ouGuidCacheList.get(ouGuidCacheList.size() - 2);
                    ouGuidCacheList.remove(ouGuidCacheList.size() - 1);
                    data = contactAction.getAllUserByOuGuid_(ouguid);
                    adapter.setData(data);
                    // Back hides once the level reached is the base department, the top of this
                    // tab.
                    if (FrmDBService.getConfigValue("BaseOuGuid").equals(ouguid)) {
                        getNbBar().nbBack.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
