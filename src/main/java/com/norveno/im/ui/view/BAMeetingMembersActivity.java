/*
 * Shows the users behind a comma-separated list of member IDs and returns the final list when back
 * is pressed. onCreate resolves each ID through BABusinessApi into userList, while memberIDs keeps
 * every ID it received. Managers also get an add button and a swipe delete. Adding goes through
 * the multi-person chooser, whose answer in onActivityResult is appended to both lists; deleting
 * removes from both, so the two stay in step. onBackPressed joins the IDs from userList into a
 * string and returns it as the selectResult extra with RESULT_OK.
 */
package com.norveno.im.ui.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.adapter.BAMeetingMemberAdapter;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.data.BAUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议成员界面
 */

public class BAMeetingMembersActivity extends BABaseActivity {

    /**
     * The users shown in the list. Only IDs that resolve to a BAUser get an entry here, so this
     * list can be shorter than memberIDs.
     */
    private List<BAUser> userList;

    public static final String INTENT_EXTRA_KEY_MEMBER_IDS = "memberIDs";
    public static final String INTENT_EXTRA_KEY_IS_MANAGER = "isManager";
    /**
     * Every received ID plus any added ones. The add button offers these to the chooser as the
     * current members.
     */
    private List<String> memberIDs;
    private BAMeetingMemberAdapter adapter;
    SwipeMenuListView smMeetingMemberView;
    public static final int RESULT_FOR_SELECT_MEMBERS = 1;


    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves both lists unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case RESULT_FOR_SELECT_MEMBERS:
                // selectResult is cast to a list of maps with id and name keys. Each entry becomes
                // a new BAUser carrying the current login ssid and is appended to both lists;
                // nothing checks for IDs that are already present.
                Object o = data.getSerializableExtra("selectResult");
                List<Map<String, String>> listExtra = (List<Map<String, String>>) o;
                for (Map<String, String> stringMap : listExtra) {
                    BAUser baUser = new BAUser();
                    baUser.setSsid(BALoginInfos.getInstance().getSsid());
                    baUser.setID(stringMap.get("id"));
                    baUser.setName(stringMap.get("name"));
                    userList.add(baUser);
                    memberIDs.add(stringMap.get("id"));
                }

                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the meeting list layout and its list view. The add button is hidden here and
        // shown below only for managers.
        setContentView(R.layout.im_activity_meeting_list);
        smMeetingMemberView = (SwipeMenuListView) findViewById(R.id.ll_meeting_list);
        initTitleView(findViewById(R.id.view_meeting_list_title));
        titleName.setText(R.string.im_meeting_members);
        titleRightFun1.setText(R.string.im_text_add);
        titleRightFun1.setVisibility(View.GONE);
        Intent intent = getIntent();
        boolean isManager = intent.getBooleanExtra(INTENT_EXTRA_KEY_IS_MANAGER, false);
        String memberIDString = intent.getStringExtra(INTENT_EXTRA_KEY_MEMBER_IDS);
        // With no ID string, onCreate stops here: memberIDs, userList and the adapter stay null
        // and no listeners are set.
        if (TextUtils.isEmpty(memberIDString)) return;
        // For example, "12,34," splits into 12 and 34, because split drops trailing empty strings.
        // This matches the trailing comma that onBackPressed writes.
        String[] split = memberIDString.split(",");
        memberIDs = new ArrayList<>();
        memberIDs.addAll(Arrays.asList(split));
        userList = new ArrayList<>();
        for (String peopleID : memberIDs) {
            // An ID with no matching user stays in memberIDs but gets no row.
            BAUser baUser = BABusinessApi.getBAUserBySequenceId(peopleID);
            if (baUser != null) {
                userList.add(baUser);
            }
        }
        if (isManager) {
            titleRightFun1.setVisibility(View.VISIBLE);
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    createMenu(menu, getString(R.string.im_text_delete));
                }

                private void createMenu(SwipeMenu moreMenu, String title) {
                    SwipeMenuItem moreMenuItem = new SwipeMenuItem(BAMeetingMembersActivity.this);
                    moreMenuItem.setBackground(new ColorDrawable(Color.RED));
                    moreMenuItem.setWidth(BAUtil.dp2px(BAMeetingMembersActivity.this, 90));
                    moreMenuItem.setTitle(title);
                    moreMenuItem.setTitleSize(18);
                    moreMenuItem.setTitleColor(Color.WHITE);
                    moreMenu.addMenuItem(moreMenuItem);
                }
            };
            smMeetingMemberView.setMenuCreator(creator);
            smMeetingMemberView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // position indexes userList. The matching ID is removed from memberIDs by
                    // value, which takes out its first occurrence, so IDs that failed lookup do
                    // not shift the pairing. Returning false lets the list close the swipe menu.
                    BAUser removed = userList.remove(position);
                    memberIDs.remove(removed.getID());
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });
        }
        adapter = new BAMeetingMemberAdapter(this);
        adapter.setUserList(userList);
        smMeetingMemberView.setAdapter(adapter);
        setListener();

    }

    private void setListener() {
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current member IDs go in as keys with empty values. The chooser's answer
                // comes back through onActivityResult under RESULT_FOR_SELECT_MEMBERS.
                HashMap<String, Object> selectePersons = new HashMap<String, Object>();
                for (String peopleID : memberIDs) {
                    selectePersons.put(peopleID, "");
                }
                BABusinessApi.chooseMultiPerson(BAMeetingMembersActivity.this, selectePersons, RESULT_FOR_SELECT_MEMBERS);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Builds the result from userList rather than memberIDs, writing each ID followed by a
        // comma; users 12 and 34 give "12,34,". IDs that never resolved to a user are left out.
        StringBuilder sb = new StringBuilder();
        // userList stays null when no member IDs were passed in
        if (userList != null) {
            for (BAUser user : userList) {
                sb.append(user.getID());
                sb.append(",");
            }
        }
        Intent data = new Intent();
        data.putExtra("selectResult", sb.toString());
        // RESULT_OK is set on every back press, even when nothing changed.
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
