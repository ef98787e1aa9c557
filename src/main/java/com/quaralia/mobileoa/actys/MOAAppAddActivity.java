/*
 * Displays the extendable app list. Defaults are initialised and the layout is set, then the list
 * from MOAAppExtendAction is fed to a MOAAppListAdapter on the injected list view.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.MOAAppExtendAction;
import com.quaralia.mobileoa.adapter.MOAAppListAdapter;

/**
 * 
 * @Title: MOAAppAddActivity.java
 * @Package com.quaralia.mobileoa.actys
 * <p/>
 *          应用助手Mobile OA应用列表编辑
 */
public class MOAAppAddActivity extends MOABaseActivity {

    @InjectView(R.id.appList)
    ListView appList;

    private MOAAppListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before getAppExtendList, so the list is fetched after the defaults are in place.
        MOAAppExtendAction.initDefaultConfig();
        setLayout(R.layout.moa_appextend);
        adapter = new MOAAppListAdapter(this, MOAAppExtendAction.getAppExtendList());
        appList.setAdapter(adapter);
    }
}
