/*
 * Shows the friend grouping list in one of two modes chosen by the launching intent. In management
 * mode rows can be swiped to delete or tapped to rename, and a new grouping can be created. In
 * selection mode, tapping a row puts one user into that grouping. Every change is sent as an
 * asynchronous BAIM request while a waiting dialog is shown; the receiver registered in onCreate
 * catches the matching success action, reloads groupingList or the user's current grouping,
 * refreshes the adapter and dismisses the dialog. The inner adapter reads groupingList, mode and
 * selectedGroupingID directly from the activity, so replacing those fields and notifying is all a
 * refresh needs.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norveno.im.R;
import com.norveno.im.ui.widget.BAClearEditText;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAFriendGrouping;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.databases.BAProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：
 * 1、主要实现好友分组列表
 */

public class BAFriendGroupingsActivity extends BABaseActivity implements View.OnClickListener {
    /**
     * Extras read in initData; any mode other than MODE_NORMAL also needs the user ID under
     * INTENT_KEY_USER_ID, since the selection handlers put userID into every add or move request.
     */
    public static final String INTENT_KEY_MODE = "mode";
    public static final String INTENT_KEY_USER_ID = "userID";
    public static final int MODE_NORMAL = 0;//好友分组管理模式，可通过侧滑删除或创建一个分组
    public static final int MODE_SELECT_GROUPING = 1;//选择分组模式，点击单一选项即可将用户移动到对应分组中
    /**
     * initData, initUI and the receiver treat any value other than MODE_NORMAL as selection mode,
     * but getView compares against MODE_SELECT_GROUPING itself when hiding the left icon.
     */
    private int mode = MODE_NORMAL;
    private String userID;//需要移动到其他分组或者创建新分组并移动到新分组中的用户
    /**
     * Null means the user belongs to no grouping; it is queried again after each add or move
     * succeeds, so the checkmark follows the user.
     */
    private String selectedGroupingID;//用户当前所属的分组标识
    SwipeMenuListView lvFriendGroupingList;
    TextView tvCreateNewGrouping;
    /**
     * Loaded from the local database and replaced wholesale by the receiver; the adapter indexes
     * this field directly, so it must be reassigned before notifyDataSetChanged.
     */
    private List<BAFriendGrouping> groupingList;
    private FriendGroupingAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_friend_grouping);
        tvCreateNewGrouping = findViewById(R.id.tv_create_new_grouping);
        tvCreateNewGrouping.setOnClickListener(this);
        lvFriendGroupingList = findViewById(R.id.lv_friend_grouping_list);

        initTitleView(findViewById(R.id.view_friend_grouping_title));

        // initData must run first, because initUI reads mode and installs the adapter that
        // initData creates.
        initData();
        initUI();

        // These are the success broadcasts for the requests this screen sends; onDestroy
        // unregisters the same receiver, pairing each registration with one removal.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.OnDeleteFriendGroupingOK");
        filter.addAction("com.bellelin.im.OnRenameFriendGroupingOK");
        filter.addAction("com.bellelin.im.OnFriendGroupingCreateOK");
        filter.addAction("com.bellelin.im.OnAddFriendToGroupingOK");
        filter.addAction("com.bellelin.im.OnMoveFriendToOtherGroupingOK");
        registerReceiver(receiver, filter);
    }

    private void initData() {
        //处理启动Activity传递的数据，初始化UI显示的数据(包括显示列表、选中项等)
        mode = getIntent().getIntExtra(INTENT_KEY_MODE, MODE_NORMAL);
        // The user's current grouping is looked up only in selection mode, where it decides
        // between add and move and which row shows the checkmark.
        if (mode != MODE_NORMAL) {
            userID = getIntent().getStringExtra(INTENT_KEY_USER_ID);
            selectedGroupingID = getGroupingIDByUserID(userID);
        }
        groupingList = BADataHelper.getFriendGroupings(BAFriendGroupingsActivity.this);
        adapter = new FriendGroupingAdapter(this);
    }

    private void initUI() {
        // Only management mode gets the swipe delete menu. In selection mode there is no menu
        // creator, and the bottom button creates a grouping that the receiver then moves the user
        // into.
        if (mode == MODE_NORMAL) {
            titleName.setText(R.string.im_friend_grouping_manager);
            tvCreateNewGrouping.setText(R.string.im_create_new_grouping);
            // step 1. create a MenuCreator
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    createMenu(menu, getString(R.string.im_text_delete));
                }

                private void createMenu(SwipeMenu menu, String txt) {
                    // create "delete" item
                    SwipeMenuItem item = new SwipeMenuItem(BAFriendGroupingsActivity.this);
                    // set item background
                    item.setBackground(new ColorDrawable(Color.RED));
                    // set item width
                    item.setWidth(BAUtil.dp2px(BAFriendGroupingsActivity.this, 90));
                    // set item title
                    item.setTitle(txt);
                    // set item title fontsize
                    item.setTitleSize(18);
                    // set item title font color
                    item.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(item);
                }
            };
            // set creator
            lvFriendGroupingList.setMenuCreator(creator);
            // step 2. listener item click event
            lvFriendGroupingList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Nothing is sent yet; deletion waits for the user to confirm in
                    // showConfirmDialog.
                    BAFriendGrouping delGrouping = adapter.getItem(position);
                    showConfirmDialog(delGrouping.getID());
                    // Returning false lets SwipeMenuListView close the opened menu after the tap.
                    return false;
                }
            });
        } else {
            titleName.setText(R.string.im_select_friend_grouping);
            tvCreateNewGrouping.setText(R.string.im_add_to_new_grouping);
        }

        lvFriendGroupingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BAFriendGrouping clickGrouping = adapter.getItem(i);
                if (mode == MODE_NORMAL) {
                    // The default grouping (empty ID) is not editable, so tapping it shows a toast
                    // instead of the rename dialog.
                    if (adapter.getSwipEnableByPosition(i)) {
                        showEditViewDialog(getString(R.string.im_please_enter_new_grouping_name),
                                clickGrouping.getID(), false, clickGrouping.getName());
                    } else {
                        BAUtil.showToast(BAFriendGroupingsActivity.this,
                                R.string.im_default_grouping_not_allowed_edit);
                    }
                } else {
                    List<String> userIDList = new ArrayList<>(1);
                    userIDList.add(userID);
                    // Example: a user in grouping A who taps B is moved from A to B; a user in no
                    // grouping who taps B is added to B; tapping A while already in A sends
                    // nothing and shows no waiting dialog.
                    if (selectedGroupingID == null) {
                        //代表用户没有所属分组，只需要调用添加用户到新分组接口即可
                        BAIM.getInstance().addFriendToGrouping(clickGrouping.getID(), userIDList);
                        getWaitingDialog().show();
                    } else {
                        if (!selectedGroupingID.equals(clickGrouping.getID())) {
                            //若用户当前已属于某一分组，则调用移动好友到其他分组的接口
                            BAIM.getInstance().moveFiendToOtherGrouping(selectedGroupingID,
                                    clickGrouping.getID(), userIDList);
                            getWaitingDialog().show();
                        }
                    }
                }
            }
        });
        // The adapter is attached last, after the listeners and, in management mode, the menu
        // creator are set.
        lvFriendGroupingList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == tvCreateNewGrouping) {
            showEditViewDialog(getString(R.string.im_please_enter_new_grouping_name), null, true, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * When isCrate is true, createFriendGrouping is sent and groupingID is null; when it is false,
     * groupingID is renamed and oldGroupingName is prefilled. Input is limited to one line of 20
     * characters and trimmed before use.
     */
    private void showEditViewDialog(String tips, @Nullable String groupingID, boolean isCrate, String oldGroupingName) {
        final BAClearEditText editText = new BAClearEditText(this);
        editText.setSingleLine();
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.setText(TextUtils.isEmpty(oldGroupingName) ? "" : oldGroupingName);
        new AlertDialog.Builder(this)
                .setTitle(tips)
                .setView(editText)
                .setPositiveButton(R.string.im_text_ensure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        String inputString = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(inputString)) {
                            BAUtil.showToast(BAFriendGroupingsActivity.this, R.string.im_name_cannot_be_empty);
                            return;
                        }
                        // Any existing grouping with the same name, including the one being
                        // renamed, stops the request with a toast before anything is sent.
                        int size = groupingList.size();
                        for (int j = 0; j < size; j++) {
                            if (groupingList.get(j).getName().equals(inputString)) {
                                BAUtil.showToast(BAFriendGroupingsActivity.this,
                                        R.string.im_default_grouping_name_not_changed);
                                return;
                            }
                        }
                        if (isCrate) {
                            BAIM.getInstance().createFriendGrouping(inputString);
                        } else {
                            if (!inputString.equals(oldGroupingName)) {
                                BAIM.getInstance().renameFriendGrouping(groupingID, inputString);
                            } else {
                                BAUtil.showToast(BAFriendGroupingsActivity.this, R.string.im_default_grouping_name_not_changed);
                            }
                        }
                        // The waiting dialog stays up until the receiver gets the matching success
                        // broadcast.
                        dialog.dismiss();
                        getWaitingDialog().show();
                    }
                })
                .setNegativeButton(R.string.im_text_cancel, null)
                .show();
    }

    /**
     * groupID is final so the click listener can capture it; the list is reloaded only after the
     * delete success broadcast.
     */
    private void showConfirmDialog(final String groupID) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.im_text_delete_grouping_confirm)
                .setPositiveButton(R.string.im_text_ensure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        BAIM.getInstance().deleteFriendGrouping(groupID);
                        dialog.dismiss();
                        getWaitingDialog().show();
                    }
                })
                .setNegativeButton(R.string.im_text_cancel, null)
                .show();
    }

    /**
     * 通过userID获取用户所属分组的分组ID
     *
     * @return 分组ID，未找到时为null
     */
    private String getGroupingIDByUserID(String userID) {
        // TYPE is matched as the string "2" because selection arguments are strings. Only the
        // first matching row's PARENTID is returned; null comes back when the provider gives no
        // cursor or no row matches. The cursor is closed on both row paths.
        String selectArgs[] = {userID, "2"};//查询用户当前用户所属分组
        Cursor cursor = getContentResolver().query(
                BAProvider.Relation.CONTENT_URI, BAProvider.Relation.Projection,
                "USERID=? and TYPE=?", selectArgs, null);
        if (cursor == null) {
            return null;
        } else {
            if (cursor.moveToFirst()) {
                String groupingID = cursor.getString(cursor.getColumnIndex("PARENTID"));
                cursor.close();
                return groupingID;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Add and move successes change only membership, so only selectedGroupingID is queried again;
     * create, rename and delete successes reload the whole groupingList.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.bellelin.im.OnAddFriendToGroupingOK")
                    || action.equals("com.bellelin.im.OnMoveFriendToOtherGroupingOK")) {
                selectedGroupingID = getGroupingIDByUserID(userID);
                adapter.notifyDataSetChanged();
                getWaitingDialog().dismiss();
            } else if (action.equals("com.bellelin.im.OnFriendGroupingCreateOK")) {
                // The new grouping's ID comes from the broadcast extra and is used at once as the
                // target of the follow-up add or move.
                String createdGroupingID = intent.getStringExtra("groupingID");
                groupingList = BADataHelper.getFriendGroupings(context);
                adapter.notifyDataSetChanged();
                getWaitingDialog().dismiss();
                //代表当前从选择分组页跳转而来，此时应该在分组创建成功后将该联系人加入刚创建的分组中
                if (mode != BAFriendGroupingsActivity.MODE_NORMAL) {
                    // In selection mode the create is the first step of a two-step chain: the add
                    // or move request is sent here and the waiting dialog reopens until that
                    // request's own success broadcast dismisses it.
                    List<String> userIDList = new ArrayList<>(1);
                    userIDList.add(userID);
                    if (selectedGroupingID == null) {
                        BAIM.getInstance().addFriendToGrouping(createdGroupingID, userIDList);
                    } else {
                        BAIM.getInstance().moveFiendToOtherGrouping(selectedGroupingID, createdGroupingID, userIDList);
                    }
                    getWaitingDialog().show();
                }
            } else {
                groupingList = BADataHelper.getFriendGroupings(context);
                adapter.notifyDataSetChanged();
                getWaitingDialog().dismiss();
            }
        }
    };

    /**
     * Backs the swipe list with groupingList, recycling rows through a ViewHolder kept in each
     * view's tag.
     */
    private class FriendGroupingAdapter extends BaseSwipListAdapter {
        private Context context;

        FriendGroupingAdapter(Context context) {
            this.context = context;
        }

        /**
         * The swipe library consults this per row: a grouping with an empty ID (the default
         * grouping) gets no swipe menu, and the item click handler uses the same check to refuse
         * renaming.
         */
        @Override
        public boolean getSwipEnableByPosition(int position) {
            BAFriendGrouping clickGrouping = getItem(position);
            //默认分组不可以编辑、删除
            return !TextUtils.isEmpty(clickGrouping.getID());
        }

        @Override
        public int getCount() {
            return groupingList == null ? 0 : groupingList.size();
        }

        @Override
        public BAFriendGrouping getItem(int position) {
            return groupingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports ID 0; the click handlers go by position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.im_simple_item, parent, false);
                // API 21 and later get the ripple background drawable; older versions fall back to
                // opaque white.
                if (Build.VERSION.SDK_INT > 20) {
                    convertView.setBackgroundResource(R.drawable.im_ripple_effect_click_white);
                } else {
                    convertView.setBackgroundColor(0xFFFFFFFF);
                }

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BAFriendGrouping grouping = getItem(position);
            // The left icon's parent is hidden in selection mode and for the default grouping;
            // INVISIBLE rather than GONE keeps the space it takes in the row.
            if (mode != MODE_SELECT_GROUPING) {
                ((View) holder.itemLeftIcon.getParent()).setVisibility(View.VISIBLE);
            } else { //填充占位置，只有当mode不为MODE_SELECT_GROUPING时，侧滑菜单才能正常展示
                ((View) holder.itemLeftIcon.getParent()).setVisibility(View.INVISIBLE);
            }
            holder.itemLeftIcon.setImageResource(R.drawable.im_delete_icon);
            // The default grouping's display name is written into the model object itself. Once
            // the row has been drawn, that name also counts in the duplicate-name check in
            // showEditViewDialog.
            if (TextUtils.isEmpty(grouping.getID())) {
                grouping.setName(context.getString(R.string.im_contact_friend_grouping_default));
                ((View) holder.itemLeftIcon.getParent()).setVisibility(View.INVISIBLE);
            }
            holder.itemLeftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getChildAt counts only the visible children, so the adapter position is
                    // shifted by the first visible position: position 5 with first visible 3 is
                    // child 2.
                    SwipeMenuLayout menuLayout = (SwipeMenuLayout) lvFriendGroupingList.getChildAt(
                            position - lvFriendGroupingList.getFirstVisiblePosition());
                    menuLayout.smoothOpenMenu();
                }
            });
            holder.itemName.setText(grouping.getName());
            // The checkmark appears only in selection mode, on the row whose ID equals the user's
            // current grouping; all other rows are set back to GONE, since rows are recycled.
            if (mode != MODE_NORMAL) {
                if (selectedGroupingID == null) {//代表用户当前并不属于任何分组
                    holder.itemIcon.setVisibility(View.GONE);
                } else {
                    if (grouping.getID().equals(selectedGroupingID)) {
                        holder.itemIcon.setVisibility(View.VISIBLE);
                        holder.itemIcon.setImageResource(R.drawable.im_item_selected);
                    } else {
                        holder.itemIcon.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView itemLeftIcon;
            TextView itemName;
            ImageView itemIcon;

            ViewHolder(View itemView) {
                itemLeftIcon = itemView.findViewById(R.id.iv_item_left_fun);
                itemName = itemView.findViewById(R.id.tv_item_name);
                itemIcon = itemView.findViewById(R.id.iv_item_icon);
            }
        }
    }
}
