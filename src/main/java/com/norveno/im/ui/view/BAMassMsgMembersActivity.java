/*
 * Shows the recipients of a mass message as a contact list built from the comma-separated id
 * string under KEY_MASS_MSG_MEMBERS. Each id is looked up with getBAUserBySequenceId and wrapped
 * in a BAContact before the adapter receives the list. Tapping a member opens their user detail
 * unless it is the logged-in user, and the search bar passes the same id string to
 * BASearchActivity.
 */
package com.norveno.im.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAContact;
import com.norveno.im.interfaces.BISelectModeChecker;
import com.norveno.im.ui.adapter.BAContactsAdapter;
import com.norveno.im.util.BAUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellelin.basdk.data.BAUser;

import java.util.ArrayList;
import java.util.List;

public class BAMassMsgMembersActivity extends BABaseActivity implements BISelectModeChecker {
    public static final String KEY_MASS_MSG_MEMBERS = "msgMembers";
    private String selfID;
    private List<BAContact> userList;
    private BAContactsAdapter adapter;
    PullToRefreshListView massMsgMemberListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_mass_msg_members);
        massMsgMemberListView = (PullToRefreshListView) findViewById(R.id.mass_msg_member_list_view);
        initTitleView(findViewById(R.id.view_mass_msg_member_list_title));
        initSearchBar(findViewById(R.id.view_mass_msg_member_list_search), 102, 0);
        titleName.setText(R.string.im_text_view_list);
        final String strUsers = getIntent().getStringExtra(KEY_MASS_MSG_MEMBERS);
        // For example "u1,u2" gives two lookups in that order; split drops trailing empty pieces,
        // so "u1,u2," also gives two.
        String[] users = strUsers.split(",");
        userList = new ArrayList<>();
        for (String str : users) {
            BAUser user = BABusinessApi.getBAUserBySequenceId(str);
            userList.add(new BAContact(user));
        }
        selfID = BALoginInfos.getInstance().getUserID();

        // This activity is passed both as the context and as the BISelectModeChecker, so the three
        // overrides below decide how the adapter shows selection.
        adapter = new BAContactsAdapter(this, this);
        adapter.setContactList(userList);
        massMsgMemberListView.setAdapter(adapter);
        massMsgMemberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run one ahead of the adapter's data, so position 1 is the first
                // contact.
                BAContact contact = adapter.getItem(position - 1);
                if (selfID.equals(contact.getID()))
                    BAUtil.showToast(BAMassMsgMembersActivity.this, R.string.im_can_not_chat_to_self);
                else {

                    BABusinessApi.goUserDetailActivity(BAMassMsgMembersActivity.this, contact.getID());

                }
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BAMassMsgMembersActivity.this, BASearchActivity.class);
                // Type 102 and mode 0 match the values given to initSearchBar above; SEARCH_ID
                // carries the same id string this list was built from.
                intent.putExtra("SEARCH_TYPE", 102);
                intent.putExtra("SEARCH_MODE", 0);
                intent.putExtra("SPECIAL", "MASS_MEMBERS");
                intent.putExtra("SEARCH_ID", strUsers);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getSelectMode() {
        return 0;
    }

    @Override
    public boolean isInExcludedList(String id) {
        return false;
    }

    @Override
    public boolean isSelected(String id) {
        return false;
    }
}
