package com.quaralia.frame.smp;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.mobileoa.actys.MOABaseActivity;

/**
 * UI示例：通用列表
 */
public class SMPCommonListViewActivity extends MOABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        String[] items = new String[20];
        for (int i = 0; i < items.length; i++) {
            items[i] = "列表项" + (i + 1);
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        setLayout(listView);
    }
}
