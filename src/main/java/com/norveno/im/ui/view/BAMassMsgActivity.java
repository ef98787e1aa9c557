/*
 * Shows one stored mass message as a single-item chat list, with a reply bar that opens the
 * sender's profile and a title button that opens the recipient list. onCreate loads the message by
 * the id extra and finishes at once if the lookup returns null, so every listener set up later can
 * rely on msg being non-null. Choosing item 2 in the adapter's more menu sets selecteMode to 2 and
 * swaps the bars into delete mode; setDeleteUI restores the normal bars and resets selecteMode to
 * 0. A receiver registered at the end of onCreate and removed in onDestroy turns collect results
 * into toasts.
 */
package com.norveno.im.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.adapter.BAChatAdapter;
import com.norveno.im.ui.widget.BABottomPushPopupWindow;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.ArrayList;
import java.util.List;

public class BAMassMsgActivity extends BABaseChatActivity {
    /**
     * Intent extra key for the id given to BADataHelper.getMassMsgByID; BAMassMsgListActivity
     * fills it from the tapped item's getId().
     */
    public static final String KEY_MSG_ID = "msgID";
    private Context context;
    private BANormalMsg msg;
    /**
     * Backing list for the adapter; onCreate puts only the loaded message in it, so index 0 is
     * that message.
     */
    private List<BAMessage> msgList;
    private String selfID;
    /**
     * Set by register so the receiver is registered at most once, and read by unRegister to decide
     * whether there is anything to remove.
     */
    private boolean isRegister;
    protected SwipeMenuListView listView;

    private BAChatAdapter adapter;
    /**
     * Handles only the two collect-result actions added in register, one toast each; any other
     * action falls through both checks and does nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.bellelin.im.onCollectOK".equals(intent.getAction())) {                                 //收藏成功
                BAUtil.showToast(context, getResources().getString(R.string.im_msg_collect_success));
            } else if ("com.bellelin.im.onCollectFailed".equals(intent.getAction())) {                     //收藏失败
                BAUtil.showToast(context, R.string.im_msg_collect_failed);
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        msgList = new ArrayList<>();
        msg = BADataHelper.getMassMsgByID(this, getIntent().getStringExtra(KEY_MSG_ID));
        // On null the activity finishes before the title, adapter, listeners or receiver are set
        // up.
        if (msg == null) {                                            //load from dataBase error

            finish();
            return;
        }
        msgList.add(msg);
        // Compared with the sender id in the reply bar click, so the user cannot open a chat with
        // themselves.
        selfID = BALoginInfos.getInstance().getUserID();
        //设置标题
        titleName.setText(msgList.get(0).getFromName());
        adapter = new BAChatAdapter(this);
        adapter.setMsgList(msgList);
        // The adapter goes on the inner list view of chatListView, not on the pull-to-refresh
        // wrapper itself.
        listView = chatListView.getRefreshableView();

        listView.setAdapter(adapter);
        titleRightFun1.setVisibility(View.VISIBLE);
        titleRightFun1.setBackgroundResource(R.drawable.im_mass_rightfun_bitmap);

        //当收到未读的群发消息以后，点击进入详情后告诉服务器当前消息已读
        if(msg.getDirection() == 0 && msg.getStatus() != 5) {
            BAIM.getInstance().setNormalMsgRead(msg);
        }
        // The normal chat input and feature bars are hidden and the mass-message reply bar takes
        // their place.
        rlChatFea.setVisibility(View.GONE);
        rlChatBottom.setVisibility(View.GONE);
        llMassMsgReply.setVisibility(View.VISIBLE);
        llMassMsgReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//若自己给自然人聊天，不能点击；
                // Equal ids only show a toast; any other sender opens the user detail screen.
                if(selfID.equals(msg.getFromID()))
                    BAUtil.showToast(BAMassMsgActivity.this,R.string.im_can_not_chat_to_self);
                else{
                    BABusinessApi.goUserDetailActivity(BAMassMsgActivity.this,msg.getFromID());
                }
            }
        });

        //点击跳转到接收人列表界面；
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BAMassMsgActivity.this, BAMassMsgMembersActivity.class);
                // getReceivers() is passed on as is; BAMassMsgMembersActivity reads it as a string
                // and splits it on commas.
                intent.putExtra(BAMassMsgMembersActivity.KEY_MASS_MSG_MEMBERS, msg.getReceivers());
                startActivity(intent);
            }
        });
        adapter.setMoreClickListener(new BAChatAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(int position) {
                // Only position 2 enters delete mode; other positions do nothing here. Delete mode
                // hides the left title button, the recipient button and the reply bar, shows the
                // feature bar with its delete button, and relabels the back button as cancel.
                if (position == 2) {
                    selecteMode = 2;
                    titleLeftFun.setVisibility(View.GONE);
                    titleRightFun1.setVisibility(View.GONE);
                    rlChatBottom.setVisibility(View.GONE);
                    llMassMsgReply.setVisibility(View.GONE);
                    rlChatFea.setVisibility(View.VISIBLE);
                    tvDeleteMsg.setVisibility(View.VISIBLE);
                    titleBackBtn.setText(R.string.im_text_cancel);
                }
            }
        });
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode the back button acts as cancel. setDeleteUI must run before
                // setSelecteMode because it is what resets selecteMode to 0, which the adapter
                // then receives before redrawing.
                if (selecteMode == 2) {
                    adapter.clearSelecteMsgs();
                    setDeleteUI();
                    adapter.setSelecteMode(selecteMode);
                    adapter.notifyDataSetChanged();
                } else {
                    onBackPressed();
                }
            }
        });

        tvDeleteMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only in delete mode with at least one selected message; a null
                // or empty selection does nothing.
                if (selecteMode == 2 && adapter.getSelecteMsgs() != null && adapter.getSelecteMsgs().size() > 0) {
                    selectDeleteDialog(adapter.getSelecteMsgs());
                }
            }
        });
        register();
    }


    /**
     * Restores the normal viewing bars and the back label and sets selecteMode to 0; callers pass
     * selecteMode to the adapter afterwards, so this must run first.
     */
    private void setDeleteUI() {
        selecteMode = 0;
        titleLeftFun.setVisibility(View.VISIBLE);
        titleRightFun1.setVisibility(View.VISIBLE);
        rlChatBottom.setVisibility(View.GONE);
        tvDeleteMsg.setVisibility(View.GONE);
        llMassMsgReply.setVisibility(View.VISIBLE);
        rlChatFea.setVisibility(View.GONE);
        titleBackBtn.setText(R.string.im_titlebar_left_back);
    }


    @Override
    protected void selectDeleteDialog(final List<BAMessage> selecteMsg) {

        final BABottomPushPopupWindow deletePopup = new BABottomPushPopupWindow(context);
        View view = deletePopup.initView(R.layout.im_popup_menu_two_select_item);

        final TextView tvDeleteMsg = (TextView) view.findViewById(R.id.tv_operation_item1);
        tvDeleteMsg.setTextSize(16);
        final TextView tvCancelDeleteMsg = (TextView) view.findViewById(R.id.tv_operation_item2);
        tvCancelDeleteMsg.setTextSize(18);
        final TextView tvCancelItem = (TextView) view.findViewById(R.id.tv_cancel_item);
        tvCancelItem.setTextSize(18);
        tvDeleteMsg.setText(R.string.im_text_msg_delete);
        tvDeleteMsg.setTextColor(context.getResources().getColor(R.color.colorPopupItemDisable));
        tvCancelDeleteMsg.setText(R.string.im_text_delete);
        tvCancelDeleteMsg.setTextColor(context.getResources().getColor(R.color.colorPopupItemConfirm));
        tvCancelItem.setText(R.string.im_text_cancel);
        tvCancelItem.setTextColor(context.getResources().getColor(R.color.colorPopupItemEnable));
        tvCancelDeleteMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDeleteUI();
                adapter.setSelecteMode(selecteMode);
                // Assignment copies only the reference, so BAIM and the adapter both receive the
                // same list object that was passed in.
                List<BAMessage> copySelecteMsg = selecteMsg;
                BAIM.getInstance().deleteMsgs(copySelecteMsg);
                adapter.deleteMsgList(copySelecteMsg);
                deletePopup.dismiss();
            }
        });
        tvCancelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clearSelecteMsgs();
                setDeleteUI();
                adapter.setSelecteMode(selecteMode);
                adapter.notifyDataSetChanged();
                deletePopup.dismiss();
            }
        });
        // context is this activity, set in onCreate, so the cast holds.
        deletePopup.show((Activity) context);
    }

    /**
     * Called once at the end of onCreate; the flag keeps a second call from registering the same
     * receiver again.
     */
    private void register() {
        if (isRegister)
            return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.onCollectOK");
        filter.addAction("com.bellelin.im.onCollectFailed");
        registerReceiver(receiver, filter);
        isRegister = true;
    }

    /**
     * When onCreate finished early because the message was not found, register never ran; this
     * check keeps onDestroy from unregistering a receiver that was never registered, which Android
     * rejects with an exception.
     */
    private void unRegister() {
        if (isRegister)
            unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegister();
    }
}
