/*
 * Provides a debounced search screen over contacts, groups, discussions and messages: each text
 * change schedules a single SearchTask 200 ms later, which chooses a BASearchUtil query by the
 * intent's search type and pushes the results into BASearchAdapter. Clicks on results come back
 * through onSearchItemClick, which either opens a detail or chat screen or finishes with a result
 * for the caller. The result depends on the select mode and on the OFFICIAL and FORWARD extras. In
 * multi-select mode, mSelectIDs is shared between the click handler, the adapter (through the
 * BISelectModeChecker callbacks) and the title button. That button's label both shows the count
 * and decides whether the selection is returned or dropped.
 */
package com.norveno.im.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BASearchInfo;
import com.norveno.im.interfaces.BISelectModeChecker;
import com.norveno.im.ui.adapter.BASearchAdapter;
import com.norveno.im.ui.widget.BAClearEditText;
import com.norveno.im.ui.widget.DividerItemDecoration;
import com.norveno.im.util.BASearchUtil;
import com.norveno.im.util.BAUtil;

import java.util.ArrayList;
import java.util.List;

public class BASearchActivity extends BABaseActivity implements TextWatcher, BISelectModeChecker,
        BASearchAdapter.OnSearchItemClickListener {

    /**
     * Search types are read from the SEARCH_TAG extra and are the keys of every switch below. They
     * are also passed to the adapter with each result list. A type matching none of them,
     * including the default 0, runs no search, and clicks then do nothing.
     */
    public static final int SEARCH_TYPE_RECENT = 0x65;
    public static final int SEARCH_TYPE_USER = 0x66;
    public static final int SEARCH_TYPE_GROUPS = 0x67;
    public static final int SEARCH_TYPE_DISCUSS = 0x68;
    public static final int SEARCH_TYPE_MSG = 0x69;
    public static final int SEARCH_TYPE_FRIEND = 0x6A;
    public static final int SEARCH_TYPE_ORGANIZE = 0x6B;
    public static final int SEARCH_TYPE_MSG_AND_USER = 0x6C;

    /**
     * Select modes are read from SEARCH_MODE, with a default of 0, which is normal. Any mode other
     * than normal or multi is handled as single selection in onSearchItemClick.
     */
    public static final int SELECT_MODE_NORMAL = 0;
    public static final int SELECT_MODE_SINGLE = 1;
    public static final int SELECT_MODE_MULTI = 2;

    public static final String SEARCH_TAG = "SEARCH_TYPE";
    public static final String SEARCH_MODE = "SEARCH_MODE";
    public static final String SELECT_ID_LIST = "SELECT_ID_LIST";
    public static final String SELECT_ID_SINGLE = "SELECT_ID_SINGLE";
    public static final String EXSELECT_ID_LIST = "EXSELECT_ID_LIST";
    public static final String SELECT_ID_LIST_BACK = "SELECT_ID_LIST_BACK";
    public static final String SELECT_ID_OFFICIAL = "SELECT_ID_OFFICIAL";
    public static final String SELECT_ID_FORWARD = "SELECT_ID_FORWARD";

    public static final String INTENT_KEY_OFFICIAL = "OFFICIAL";
    public static final String INTENT_KEY_FORWARD = "FORWARD";
    public static final String INTENT_KEY_MASS_MEMBERS = "MASS_MEMBERS";
    public static final String INTENT_KEY_GROUP_MEMBERS = "GROUP_MEMBERS";
    public static final String INTENT_KEY_SPECIAL = "SPECIAL";
    public static final String INTENT_KEY_ID = "SEARCH_ID";

    private BAClearEditText mSearchET;
    private RecyclerView mSearchList;
    private BASearchAdapter mAdapter;
    /**
     * Latest query text, written by onTextChanged and read by SearchTask when it runs, so a
     * delayed search always uses the newest text.
     */
    private String searchText;
    private TextView mSearchESC;
    private int type;
    private int mode;
    private String special;
    private String searchID;
    private Handler mHandler;
    /**
     * A single reusable instance, so that removeCallbacks in onTextChanged can cancel the search
     * still pending from the previous keystroke.
     */
    private SearchTask mSearchTask;
    private Context mContext;
    /**
     * Working selection for multi mode, toggled by clicks and returned under SELECT_ID_LIST_BACK.
     */
    ArrayList<String> mSelectIDs;
    /**
     * IDs that cannot be toggled; they are also handed to the group-member query.
     */
    ArrayList<String> mEXSelectIDs;
    String mSingleID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_search);
        mContext = this;

        // initData must run first because initView and the text listener rely on the handler and
        // the task it creates.
        initData();
        initView();
    }

    private void initData() {
        mHandler = new Handler();
        mSearchTask = new SearchTask();
        mSelectIDs = new ArrayList<>();
        mEXSelectIDs = new ArrayList<>();
    }

    private void initView() {
        mSearchET = (BAClearEditText) findViewById(R.id.et_search_name);
        mSearchESC = (TextView) findViewById(R.id.tv_search_esc);
        mSearchList = (RecyclerView) findViewById(R.id.rv_search_contact_list);

        Intent intent = getIntent();
        type = intent.getIntExtra(SEARCH_TAG, 0);
        mode = intent.getIntExtra(SEARCH_MODE, 0);
        special = intent.getStringExtra(INTENT_KEY_SPECIAL);
        searchID = intent.getStringExtra(INTENT_KEY_ID);
        // Replaces the list created in initData with the caller's preselected IDs, so a
        // multi-select search starts from the existing selection.
        mSelectIDs = intent.getStringArrayListExtra(SELECT_ID_LIST);
        mEXSelectIDs = intent.getStringArrayListExtra(EXSELECT_ID_LIST);
        mSingleID = intent.getStringExtra(SELECT_ID_SINGLE);
        mSearchList.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(mContext,
                LinearLayoutManager.VERTICAL);
        mSearchList.addItemDecoration(mDividerItemDecoration);
        // The adapter starts with no data. This activity is passed as the mode checker, so the
        // adapter can ask for the mode and for the selected and excluded state of each row.
        mAdapter = new BASearchAdapter(mContext, null, this, mode);
        mSearchList.setAdapter(mAdapter);
        mSearchET.addTextChangedListener(this);
        mAdapter.setOnSearchItemListener(this);

        mSearchESC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label reads as the ensure text only while updateTitleRightFun has counted at
                // least one selection. Pressing the button while it shows cancel clears the list,
                // so the caller gets RESULT_OK with an empty selection. Outside multi mode no
                // result is set before finishing.
                if (mode == SELECT_MODE_MULTI) {
                    String mOkName = getString(R.string.im_text_ensure);
                    Intent intent = new Intent();
                    if (!mSearchESC.getText().toString().contains(mOkName)) {
                        mSelectIDs.clear();
                    }
                    intent.putStringArrayListExtra(SELECT_ID_LIST_BACK, mSelectIDs);
                    setResult(RESULT_OK, intent);
                }
                hideInputMethod();
                finish();
            }
        });
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Consumes every IME action, so the keyboard's search or enter key does nothing;
                // searching is driven only by text changes.
                return true;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchText = s.toString();
        // Cancelling first debounces the search: typing "abc" quickly leaves only the task posted
        // after "c", which runs 200 ms after the last keystroke.
        mHandler.removeCallbacks(mSearchTask);
        if (searchText.length() > 0) {
            mHandler.postDelayed(mSearchTask, 200);
            if (mode == SELECT_MODE_MULTI) {
                updateTitleRightFun();
            }
        } else {
            // Empty text clears results. In multi-select mode the label keeps showing the current
            // selection; otherwise it resets to cancel.
            mAdapter.changeData(null, -1);
            if (mode == SELECT_MODE_MULTI) {
                updateTitleRightFun();
            } else {
                mSearchESC.setText(R.string.im_text_cancel);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            // Passing null with type -1 empties the adapter whenever the field ends up empty.
            mAdapter.changeData(null, -1);
        }
    }

    @Override
    public void onSearchItemClick(int position) {
        // The current user's ID is used only to block opening oneself in the normal user search
        // and in the friend search.
        String mUID = BALoginInfos.getInstance().getUserID();
        switch (type) {
            case SEARCH_TYPE_RECENT:
                recentGotoFrom(position);
                break;
            case SEARCH_TYPE_USER:
                if (mode == SELECT_MODE_MULTI) {
                    // The security check runs before the exclusion check; a refused ID shows a
                    // toast and leaves the selection and label untouched.
                    if (BAUtil.isSecurity(this, mAdapter.getItem(position).getId())) {
                        BAUtil.showToast(this, R.string.im_text_select_refuse);
                        return;
                    }
                    // Excluded IDs are ignored without a message. Other IDs toggle: with selection
                    // [a], clicking b gives [a, b] and the label "ensure(2)", and clicking b again
                    // restores [a].
                    if (!isInExcludedList(mAdapter.getItem(position).getId())) {
                        if (isSelected(mAdapter.getItem(position).getId())) {
                            mSelectIDs.remove(mAdapter.getItem(position).getId());
                        } else {
                            mSelectIDs.add(mAdapter.getItem(position).getId());
                        }
                        updateTitleRightFun();
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (mode == SELECT_MODE_NORMAL) {
                    // When the OFFICIAL extra is set, the chosen ID is returned before the self
                    // check, so the user's own entry can be picked here.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra(BASearchActivity.SELECT_ID_OFFICIAL))) {
                        Intent intent = new Intent();
                        intent.putExtra(INTENT_KEY_OFFICIAL, mAdapter.getItem(position).getId());
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                    if (mUID.equals(mAdapter.getItem(position).getId())) {
                        BAUtil.showToast(mContext, R.string.im_can_not_chat_to_self);
                        return;
                    }
                    // Forwarding returns the whole search item, not just its ID. It is checked
                    // after the self check, so forwarding to oneself is refused.
                    if (getIntent().getParcelableExtra(BASearchActivity.SELECT_ID_FORWARD) != null) {
                        hideInputMethod();
                        Intent intent = new Intent();
                        intent.putExtra(INTENT_KEY_FORWARD, mAdapter.getItem(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        BABusinessApi.goUserDetailActivity(mContext, mAdapter.getItem(position).getId());
                    }
                } else {
                    // Single mode returns only the clicked ID and finishes at once.
                    Intent intent = new Intent();
                    intent.putExtra(SELECT_ID_SINGLE, mAdapter.getItem(position).getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case SEARCH_TYPE_GROUPS:
                // Group and discussion clicks either hand the item back for forwarding, or open
                // the chat with CLEAR_TOP while leaving this screen on the back stack.
                if (getIntent().getParcelableExtra(BASearchActivity.SELECT_ID_FORWARD) != null) {
                    hideInputMethod();
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_KEY_FORWARD, mAdapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, BAChatToGroupActivity.class);
                    intent.putExtra("contactID", mAdapter.getItem(position).getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case SEARCH_TYPE_DISCUSS:
                if (getIntent().getParcelableExtra(BASearchActivity.SELECT_ID_FORWARD) != null) {
                    hideInputMethod();
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_KEY_FORWARD, mAdapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, BAChatToDiscussActivity.class);
                    intent.putExtra("contactID", mAdapter.getItem(position).getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            // Message results open the mass-message screen for the clicked message ID.
            case SEARCH_TYPE_MSG:
                BASearchInfo info = mAdapter.getItem(position);
                Intent intent = new Intent(mContext, BAMassMsgActivity.class);
                intent.putExtra("msgID", info.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case SEARCH_TYPE_FRIEND:
                if (mUID.equals(mAdapter.getItem(position).getId())) {
                    BAUtil.showToast(mContext, R.string.im_can_not_chat_to_self);
                    return;
                }
                BABusinessApi.goUserDetailActivity(mContext, mAdapter.getItem(position).getId());
                break;
            // Unlike the friend search, the organization search has no self check;
            // SEARCH_TYPE_MSG_AND_USER has no click handling at all.
            case SEARCH_TYPE_ORGANIZE:
                BABusinessApi.goUserDetailActivity(mContext, mAdapter.getItem(position).getId());
                break;
        }
    }

    /**
     * Runs on mHandler, which is created in onCreate and so runs on the main thread; every query
     * therefore runs synchronously on the UI thread.
     */
    class SearchTask implements Runnable {

        @Override
        public void run() {
            switch (type) {
                case SEARCH_TYPE_RECENT:
                    mAdapter.changeData(BASearchUtil.searchRecent(mContext, searchText), SEARCH_TYPE_RECENT);
                    break;
                case SEARCH_TYPE_USER:
                    // Member searches require both SPECIAL and SEARCH_ID. If SPECIAL names neither
                    // members list, the adapter keeps its previous results.
                    if (!TextUtils.isEmpty(special) && !TextUtils.isEmpty(searchID)) {
                        if (INTENT_KEY_MASS_MEMBERS.equals(special)) {
                            mAdapter.changeData(BASearchUtil.getMassMembers(mContext, searchID, searchText),
                                    SEARCH_TYPE_USER);
                        } else if (INTENT_KEY_GROUP_MEMBERS.equals(special)) {
                            mAdapter.changeData(BASearchUtil.getGroupMembers(mContext, searchID, mEXSelectIDs,
                                    searchText), SEARCH_TYPE_USER);
                        }
                    } else {
                        mAdapter.changeData(BASearchUtil.searchUser(mContext, searchText), SEARCH_TYPE_USER);
                    }
                    break;
                case SEARCH_TYPE_GROUPS:
                    mAdapter.changeData(getGroupingGroup(mContext, searchText, SEARCH_TYPE_GROUPS), SEARCH_TYPE_GROUPS);
                    break;
                case SEARCH_TYPE_DISCUSS:
                    mAdapter.changeData(getGroupingGroup(mContext, searchText, SEARCH_TYPE_DISCUSS), SEARCH_TYPE_DISCUSS);
                    break;
                case SEARCH_TYPE_MSG:
                    mAdapter.changeData(BASearchUtil.searchMassMsg(mContext, searchText), SEARCH_TYPE_MSG);
                    break;
                case SEARCH_TYPE_FRIEND:
                    // Friend and organization results are labelled with the user type, so the
                    // adapter treats them as user rows.
                    mAdapter.changeData(BASearchUtil.searchMyFriend(mContext, searchText), SEARCH_TYPE_USER);
                    break;
                case SEARCH_TYPE_ORGANIZE:
                    mAdapter.changeData(BASearchUtil.searchUser(mContext, searchText), SEARCH_TYPE_USER);
                    break;
                case SEARCH_TYPE_MSG_AND_USER:
                    mAdapter.changeData(BASearchUtil.searchMsgAndUser(mContext, searchText), SEARCH_TYPE_MSG_AND_USER);
                    break;
            }
        }
    }

    /**
     * Runs a single group query and splits it by item type: entries whose item type is 2 go to the
     * discussion search, and all others go to the group search. Any other type value returns an
     * empty list.
     */
    private List<BASearchInfo> getGroupingGroup(Context context, String searchText, int type) {
        List<BASearchInfo> filter = new ArrayList<>();
        List<BASearchInfo> all = BASearchUtil.searchGroup(mContext, searchText);
        switch (type) {
            case SEARCH_TYPE_GROUPS:
                for (BASearchInfo info : all) {
                    if (info.getItemType() != 2) {
                        filter.add(info);
                    }
                }
                break;
            case SEARCH_TYPE_DISCUSS:
                for (BASearchInfo info : all) {
                    if (info.getItemType() == 2) {
                        filter.add(info);
                    }
                }
                break;
        }
        return filter;
    }

    /**
     * Recent results are routed by the item's own type, not the screen's search type: 1 opens user
     * details, 2 opens a group chat, 3 opens a discussion, 4 opens a web page, and 5 opens the
     * mass-message list. Other values do nothing.
     */
    private void recentGotoFrom(int position) {
        BASearchInfo info = mAdapter.getItem(position);
        switch (info.getType()) {
            case 1:
                BABusinessApi.goUserDetailActivity(this, info.getId());
                break;
            case 2:
                Intent intent = new Intent(mContext, BAChatToGroupActivity.class);
                intent.putExtra("contactID", info.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(mContext, BAChatToDiscussActivity.class);
                intent.putExtra("contactID", info.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 4:
                // The bracketed placeholders are substituted by BAUtil.replaceUrlParams before the
                // URL is parsed into the web activity's intent.
                String url = BAUtil.replaceUrlParams("[webserver]/index.php/Addin/board/m_list?uid=[uid]&ssid=[ssid]&token=[token]&clientid=[uid]");
                intent = new Intent(mContext, BAWebActivity.class);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
            case 5:
                startActivity(new Intent(mContext, BAMassMsgListActivity.class));
                break;
        }
    }

    /**
     * For example, 3 selected IDs give the ensure text followed by "(3)". An empty selection shows
     * cancel, which makes the button discard the selection when pressed.
     */
    private void updateTitleRightFun() {
        if (mSelectIDs.size() != 0) {
            String mOkName = getString(R.string.im_text_ensure) + "(" + mSelectIDs.size() + ")";
            mSearchESC.setText(mOkName);
        } else {
            mSearchESC.setText(R.string.im_text_cancel);
        }
    }

    @Override
    public int getSelectMode() {
        return mode;
    }

    @Override
    public boolean isInExcludedList(String id) {
        // A missing exclusion extra means no ID is excluded.
        if (mEXSelectIDs == null)
            return false;
        return mEXSelectIDs.contains(id);
    }

    @Override
    public boolean isSelected(String id) {
        return mSelectIDs.contains(id);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In multi mode, Back discards the selection, returns an empty list with RESULT_OK and
        // consumes the key. Other modes fall through to the normal Back handling, which sets no
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSelectMode() == SELECT_MODE_MULTI) {
            mSelectIDs.clear();
            Intent intent = new Intent();
            intent.putStringArrayListExtra(SELECT_ID_LIST_BACK, mSelectIDs);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void hideInputMethod() {
        // Any view attached to this window can provide the token; the title button is used because
        // it is always present. Callers invoke this before finish so the keyboard does not stay
        // open over the previous screen.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(mSearchESC.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
