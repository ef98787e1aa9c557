/*
 * Lists mass messages from BAMassMsgListPresenter and opens BAMassMsgActivity for the tapped one,
 * passing its id under KEY_MSG_ID. onCreate only builds the title, search bar, presenter and
 * adapter; onResume reloads the list from the presenter and reattaches the adapter and click
 * listener, so coming back to the screen shows current data.
 */
package com.norveno.im.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.norveno.im.R;
import com.norveno.im.ui.adapter.BAMassMsgListAdapter;
import com.norveno.im.ui.presenter.BAMassMsgListPresenter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellelin.basdk.data.BAMessage;

public class BAMassMsgListActivity extends BABaseActivity {

    private BAMassMsgListPresenter presenter;
    private BAMassMsgListAdapter adapter;
    PullToRefreshListView massMsgListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_mass_msg_list);
        massMsgListView = (PullToRefreshListView) findViewById(R.id.mass_msg_list_view);
        initTitleView(findViewById(R.id.view_mass_msg_list_title));
        initSearchBar(findViewById(R.id.view_mass_msg_list_search), 105, 0);
        titleName.setText(R.string.im_recent_item_multi_sent);
        presenter = new BAMassMsgListPresenter(this);
        adapter = new BAMassMsgListAdapter(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.setMsgList(presenter.getMsgList());
        massMsgListView.setAdapter(adapter);
        massMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's positions run one ahead of the adapter's data, so one is subtracted:
                // tapping the first message gives position 1 and adapter item 0.
                BAMessage massMsg = adapter.getItem(position - 1);
                Intent intent = new Intent(BAMassMsgListActivity.this, BAMassMsgActivity.class);
                intent.putExtra(BAMassMsgActivity.KEY_MSG_ID,massMsg.getId());
                // With CLEAR_TOP, if a BAMassMsgActivity is already in the task, the activities
                // above it are cleared instead of a new copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
