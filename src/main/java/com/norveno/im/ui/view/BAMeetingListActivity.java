/*
 * Shows stored meetings, or live sessions when the ISMEETING extra is false, in a swipe list
 * backed by an adapter for that mode. updateMeetingList loads the records from BADataHelper and
 * switches between the list and an empty message; it runs on every resume and after each swipe
 * delete. Tapping a row sets that BAAVCmd's status to 1 and opens the meeting detail or live
 * screen with it. The title's create button opens the create screen with the same mode flag. The
 * flag is read once in onCreate and picks the adapter in every callback.
 */
package com.norveno.im.ui.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norveno.im.R;
import com.norveno.im.ui.adapter.BALivingAdapter;
import com.norveno.im.ui.adapter.BAMeetingAdapter;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.data.BAAVCmd;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.List;

public class BAMeetingListActivity extends BABaseActivity {
    SwipeMenuListView llMeetingList;
    TextView tvMeetingEmptyInfo;

    private BAMeetingAdapter adapter;
    private BALivingAdapter livingAdapter;
    private boolean isMeeting;
    public static final String ISMEETING = "isMeeting";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra means meeting mode. The flag is never changed after this, and every
        // later branch in this class depends on it.
        isMeeting = intent.getBooleanExtra(ISMEETING, true);
        setContentView(R.layout.im_activity_meeting_list);
        llMeetingList = (SwipeMenuListView) findViewById(R.id.ll_meeting_list);
        tvMeetingEmptyInfo = (TextView) findViewById(R.id.tv_meeting_empty_info);
        initTitleView(findViewById(R.id.view_meeting_list_title));
        // The right title button is the create action in both modes; its text is set here and its
        // click handler further down.
        titleRightFun1.setText(R.string.im_text_create);
        if (isMeeting) {

            titleName.setText(R.string.im_self_item_av_meeting);
            tvMeetingEmptyInfo.setText(R.string.im_no_meeting);
        } else {
            titleName.setText(R.string.im_self_item_av_live);
            tvMeetingEmptyInfo.setText(R.string.im_no_live);
        }

        titleRightFun1.setVisibility(View.VISIBLE);

        // Only the adapter for the current mode is created, so the other field stays null. The
        // click, delete and reload paths each pick their adapter by this same flag, which keeps
        // them away from the null one.
        if (isMeeting) {
            adapter = new BAMeetingAdapter(this);
            llMeetingList.setAdapter(adapter);
            llMeetingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position indexes the meeting adapter, and status is set to 1 on that
                    // item before it goes into the intent.
                    BAAVCmd avCmd = adapter.getItem(position);
                    if (isMeeting) {
                        Intent intent = new Intent(BAMeetingListActivity.this, BAMeetingDetailActivity.class);
                        avCmd.setStatus(1);
                        // Despite its key name, this extra carries the whole BAAVCmd object, and
                        // the mode flag is sent with it.
                        intent.putExtra("MeetingID", avCmd);
                        intent.putExtra(ISMEETING, isMeeting);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(BAMeetingListActivity.this, BALiveingActivity.class);
                        avCmd.setStatus(1);
                        intent.putExtra("AVCallCmd", avCmd);
                        // Only the live screen is started with FLAG_ACTIVITY_NEW_TASK; the meeting
                        // detail screen is not.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                }
            });
        } else {
            livingAdapter = new BALivingAdapter(this);
            llMeetingList.setAdapter(livingAdapter);
            llMeetingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In live mode the rows come from livingAdapter, and the item is passed on
                    // with status 1 in the same way.
                    BAAVCmd avCmd = livingAdapter.getItem(position);
                    if (isMeeting) {
                        Intent intent = new Intent(BAMeetingListActivity.this, BAMeetingDetailActivity.class);
                        avCmd.setStatus(1);
                        intent.putExtra("MeetingID", avCmd);
                        intent.putExtra(ISMEETING, isMeeting);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(BAMeetingListActivity.this, BALiveingActivity.class);
                        avCmd.setStatus(1);
                        intent.putExtra("AVCallCmd", avCmd);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                }
            });
        }
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent createIntent = new Intent(BAMeetingListActivity.this, BACreateMeetingActivity.class);
                // Passes the current mode to the create screen under the same key that this screen
                // reads in onCreate.
                createIntent.putExtra(ISMEETING, isMeeting);
                startActivity(createIntent);
            }
        });
        // Every row gets one red delete item whose 90 dp width is converted to pixels for the
        // current screen.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu, getString(R.string.im_text_delete));
            }

            private void createMenu(SwipeMenu moreMenu, String title) {
                SwipeMenuItem moreMenuItem = new SwipeMenuItem(BAMeetingListActivity.this);
                moreMenuItem.setBackground(new ColorDrawable(Color.RED));
                moreMenuItem.setWidth(BAUtil.dp2px(BAMeetingListActivity.this, 90));
                moreMenuItem.setTitle(title);
                moreMenuItem.setTitleSize(18);
                moreMenuItem.setTitleColor(Color.WHITE);
                moreMenu.addMenuItem(moreMenuItem);
            }
        };
        llMeetingList.setMenuCreator(creator);
        llMeetingList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes whichever adapter is active. The record is deleted from storage
                // by its guid and the whole list is then reloaded, so the empty state is checked
                // again. Returning false lets the list close the open swipe menu.
                BAAVCmd avCmd;
                if (isMeeting) {
                    avCmd = adapter.getItem(position);
                } else {
                    avCmd = livingAdapter.getItem(position);
                }
                BADataHelper.deleteMeeting(BAMeetingListActivity.this, avCmd.getGuid());
                updateMeetingList();
                return false;
            }
        });
    }

    /**
     * Reloads all records for the current mode. A null or empty result hides the list and shows
     * that mode's empty message. The result, even when null, is still handed to the adapter, which
     * is then notified so the rows match storage.
     */
    private void updateMeetingList() {
        List<BAAVCmd> dataList = BADataHelper.getAllMeetings(BAMeetingListActivity.this, isMeeting);
        if (dataList == null || dataList.size() == 0) {
            llMeetingList.setVisibility(View.GONE);
            tvMeetingEmptyInfo.setVisibility(View.VISIBLE);
        } else {
            llMeetingList.setVisibility(View.VISIBLE);
            tvMeetingEmptyInfo.setVisibility(View.GONE);
        }
        if (isMeeting) {
            adapter.setAvCmdList(dataList);
            adapter.notifyDataSetChanged();
        } else {
            livingAdapter.setAvCmdList(dataList);
            livingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate, so this call fills the list the first time. It refreshes
        // the list again on return from the detail, live or create screens.
        updateMeetingList();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
