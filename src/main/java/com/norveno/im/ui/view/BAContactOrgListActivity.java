/*
 * Shows the organization tree as a drill-down list with a breadcrumb bar, and doubles as a contact
 * picker whose behaviour depends on selectMode. Tapping an organization (type 8) pushes it onto
 * navigation and loads its children. The root link, the back key and breadcrumb clicks pop or
 * reset that stack. Tapping a user (type 13) does one of three things: in mode 2 it toggles the
 * user in selectedIDs; in mode 1 it returns the user as "selectResult"; in any other mode it
 * returns the user for an official-account flow, forwards a message after confirmation, or opens
 * the user's details. Search is started for a result, and onActivityResult maps each reply back to
 * the right action.
 */
package com.norveno.im.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAContact;
import com.norveno.im.data.BASearchInfo;
import com.norveno.im.util.BAContactHelper;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构联系人列表
 */
public class BAContactOrgListActivity extends BABaseContactListActivity {

    /**
     * Boolean extra. When true, mode-2 selection refuses any contact for which BAUtil.isSecurity
     * returns true.
     */
    public static final String INTENT_IS_OPEN = "isOpen";
    /**
     * These four are request codes for the search screen, not selectMode values. Multi-select mode
     * 2 uses code 1, mode 0 uses code 3 or 4, and every other mode uses code 2.
     */
    private final int SELECT_MODE_FOR_MULTI = 1;        // 获取联系人列表多选模式
    private final int SELECT_MODE_FOR_SINGER = 2;       // 获取联系人列表单选模式
    private final int SELECT_MODE_FOR_FORWARD = 3;      // 获取联系人列表进行转发消息
    private final int SELECT_MODE_FOR_OFFICIAL = 4;      // 获取联系人列表进行搜索出来公众号

    /**
     * ID of the logged-in user, set in initUI. In the default mode it is compared against the
     * tapped contact so users cannot open a chat with themselves.
     */
    private String selfID;
    private boolean isOpen;
    /**
     * Message to forward, taken from the "forwardMsg" extra. When it is set, a user tap in the
     * default mode forwards this message instead of opening details.
     */
    private BAMessage normalMsg;
    /**
     * Value of the "officialWeb" extra. When it is non-empty, a user tap or a search result is
     * returned to the caller as "selectResult".
     */
    private String officialKey;//公众号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(intentContactID, intentContactType);
        initUI(intentContactID, intentContactType);

        // These fields are read after initUI has run. That still works because the listeners
        // installed there read the fields only when clicked.
        normalMsg = getIntent().getParcelableExtra("forwardMsg");
        officialKey = getIntent().getStringExtra("officialWeb");
    }

    @Override
    protected void initUI(String intentContactID, int contactType) {
        super.initUI(intentContactID, contactType);

        initSearchBar(findViewById(R.id.view_contact_list_search), 102, selectMode);
        initNavigation();

        // The title shows the company label at the root, and otherwise the name of the deepest
        // navigation entry.
        if (navigation == null || navigation.size() == 0) {
            titleName.setText(R.string.im_contact_item_company);
        } else {
            titleName.setText(navigation.getLast().getName());
        }

        selfID = BALoginInfos.getInstance().getUserID();

        hsvNavigationView.setVisibility(View.VISIBLE);
        titleLeftFun.setText(R.string.im_btn_close_name);
        titleLeftFun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!navigation.isEmpty()) {
            titleLeftFun.setVisibility(View.VISIBLE);
        }

        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - 1;
                int type = adapter.getItemViewType(index);
                final BAContact contact = adapter.getItem(index);

                // 8 为机构，13 为用户
                if (type == 8) {
                    // Drilling into an organization replaces the list with its children and pushes
                    // it onto both the navigation stack and the breadcrumb bar. The bar is then
                    // scrolled right and the close button is shown.
                    adapter.setContactList(presenter.getChildContacts(contact.getID(), contact.getItemType()));
                    setLastNavigationToNormal();
                    navigation.addLast(contact);
                    addNavigationToLast(contact);
                    titleName.setText(contact.getName());
                    titleLeftFun.setVisibility(View.VISIBLE);
                    scrollToRight();
                } else if (type == 13) {
                    if (selectMode == 2) {
                        // isOpen is read on every tap rather than once, so it always reflects the
                        // current intent.
                        isOpen = getIntent().getBooleanExtra(INTENT_IS_OPEN, false);
                        if (isOpen && BAUtil.isSecurity(context, contact.getID())) {
                            BAUtil.showToast(context, R.string.im_text_select_refuse);
                            return;
                        }
                        // Excluded IDs cannot be toggled. Any other ID is added or removed in
                        // selectedIDs, and then the title button and the rows are redrawn.
                        if (!isInExcludedList(contact.getID())) {
                            if (isSelected(contact.getID())) {
                                selectedIDs.remove(contact.getID());
                            } else {
                                selectedIDs.add(contact.getID());
                            }
                            BAContactOrgListActivity.this.updateTitleRightFun1();
                            adapter.notifyDataSetChanged();
                        }
                    } else if (selectMode == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("selectResult", contact.getID());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Checks run in this order: self, security, official key. Only a contact
                        // that passes all three reaches the forward or detail step.
                        if (selfID.equals(contact.getID())) {
                            BAUtil.showToast(context, R.string.im_can_not_chat_to_self);
                            return;
                        } else if (BAUtil.isSecurity(context, contact.getID())) {
                            BAUtil.showToast(context, R.string.im_text_chat_refuse);
                            return;
                        } else if (!TextUtils.isEmpty(officialKey)) {
                            Intent intent = new Intent();
                            intent.putExtra("selectResult", contact.getID());
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                        if (normalMsg != null) {
                            showForwardDialog(normalMsg, contact.getID());
                        } else {
                            Intent intent = new Intent(context, BAUserDetailActivity.class);
                            intent.putExtra("contactID", contact.getID());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                    }
                }
            }
        });

        tvRootNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If there is exactly one root organization, its children are shown directly
                // instead of a list with a single row; with two or more roots, the roots
                // themselves are listed.
                List<BAContact> list = BAContactHelper.getRootOrgContacts(context);
                if (list.size() == 1) {
                    adapter.setContactList(presenter.getChildContacts(list.get(0).getID(), list.get(0).getItemType()));
                } else {
                    adapter.setContactList(list);
                }
                clearNavigation();
                titleName.setText(R.string.im_contact_item_company);
                titleLeftFun.setVisibility(View.GONE);
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BAContactOrgListActivity.this, BASearchActivity.class);
                intent.putExtra("SEARCH_TYPE", 102);
                intent.putExtra("SEARCH_MODE", selectMode);
                if (selectMode == 2) {
                    // Mode 2 passes the excluded and current selections to search, and the result
                    // comes back under request code 1.
                    intent.putStringArrayListExtra("EXSELECT_ID_LIST", (ArrayList<String>) excludedIDs);
                    intent.putStringArrayListExtra("SELECT_ID_LIST", (ArrayList<String>) selectedIDs);
                    startActivityForResult(intent, SELECT_MODE_FOR_MULTI);
                } else if (selectMode == 0) {
                    if (normalMsg != null) {
                        intent.putExtra("SELECT_ID_FORWARD", normalMsg);
                        startActivityForResult(intent, SELECT_MODE_FOR_FORWARD);
                    } else if (!TextUtils.isEmpty(officialKey)) {
                        intent.putExtra("SELECT_ID_OFFICIAL", officialKey);
                        startActivityForResult(intent, SELECT_MODE_FOR_OFFICIAL);
                    } else {
                        startActivity(intent);
                    }

                } else {
                    // Every mode other than 2 and 0 opens search as a single picker, and its
                    // answer returns under request code 2.
                    intent.putExtra("SELECT_ID_SINGLE", 0);
                    startActivityForResult(intent, SELECT_MODE_FOR_SINGER);
                }
            }
        });
    }

    @Override
    public void onNavigateClick(BAContact newRootContact) {
        super.onNavigateClick(newRootContact);
        adapter.setContactList(presenter.getChildContacts(newRootContact.getID(), newRootContact.getItemType()));
        titleName.setText(newRootContact.getName());
    }

    @Override
    public void onBackPressed() {
        // Back walks the navigation stack. An empty stack leaves the screen; a single entry resets
        // to the root exactly as the root link does; otherwise it reopens the second-to-last
        // entry, for example index 1 when there are three entries.
        if (navigation.isEmpty()) {
            super.onBackPressed();
        } else if (navigation.size() == 1) {
            List<BAContact> list = BAContactHelper.getRootOrgContacts(context);
            if (list.size() == 1) {
                adapter.setContactList(presenter.getChildContacts(list.get(0).getID(), list.get(0).getItemType()));
            } else {
                adapter.setContactList(list);
            }
            clearNavigation();
            titleName.setText(R.string.im_contact_item_company);
            titleBackBtn.setText(R.string.im_titlebar_left_back);
            titleLeftFun.setVisibility(View.GONE);
        } else {
            onNavigateClick(navigation.get(navigation.size() - 2));
            titleLeftFun.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECT_MODE_FOR_MULTI:
                // An empty returned list keeps the current selection instead of clearing it.
                // Either way, the title button and the rows are refreshed.
                ArrayList<String> temp = data.getStringArrayListExtra("SELECT_ID_LIST_BACK");
                if (temp.size() != 0) {
                    selectedIDs = temp;
                }
                updateTitleRightFun1();
                adapter.notifyDataSetChanged();
                break;
            case SELECT_MODE_FOR_SINGER:
                // The single pick from search is passed straight through to this activity's
                // caller, and this screen closes.
                String result = data.getStringExtra("SELECT_ID_SINGLE");
                Intent intent = new Intent();
                intent.putExtra("selectResult", result);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case SELECT_MODE_FOR_FORWARD:// 转发消息选择联系人
                // The contact picked in search is forwarded through the same confirm dialog that a
                // list tap opens, provided a message was supplied.
                BASearchInfo searchInfo = data.getParcelableExtra("FORWARD");
                if (normalMsg != null) {
                    showForwardDialog(normalMsg, searchInfo.getId());
                }
                break;
            case SELECT_MODE_FOR_OFFICIAL:// 搜索公众号
                String officialid = data.getStringExtra("OFFICIAL");
                // An empty official ID leaves this activity open without setting a result.
                if (!TextUtils.isEmpty(officialid)) {
                    Intent intentO = new Intent();
                    intentO.putExtra("selectResult", officialid);
                    setResult(RESULT_OK, intentO);
                    finish();
                }
                break;
        }
    }

    // 转发时弹出对话框
    private void showForwardDialog(final BAMessage normalMsg, final String id) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.im_forward_msg)
                .setMessage(R.string.im_forward_msg_confirm)
                .setPositiveButton(R.string.im_text_ensure, null)
                .setNegativeButton(R.string.im_text_cancel, null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (normalMsg != null && !TextUtils.isEmpty(id)) {
                    // The contact ID is converted with getBAUserBySequenceId before forwarding.
                    // The parameter normalMsg shadows the field of the same name.
                    BAIM.getInstance().forwardMsg(normalMsg, BABusinessApi.getBAUserBySequenceId(id));
                    dialog.dismiss();
                    finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }
}
