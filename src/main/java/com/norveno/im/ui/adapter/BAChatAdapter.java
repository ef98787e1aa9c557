/*
 * Backs the chat ListView: it holds the loaded messages in display order, indexed by id, and draws
 * each as a left row for direction 0, a right row for direction 1, or a notice line. Binding a row
 * looks up the sender, decides whether to show a time header from the gap to the previous message,
 * loads the message's attachments from the database once and reuses a cached
 * BAChatMsgContentLayout per message id for its body. For outgoing rows it reads the stored send
 * status to show a spinner, an unread label or a failure icon that offers to resend. A selection
 * mode adds selectors and collects chosen messages in selecteMsgs.
 */
package com.norveno.im.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.component.BAChatMsgContentLayout;
import com.norveno.im.data.BANoticeMsg;
import com.norveno.im.ui.view.BABaseChatActivity;
import com.norveno.im.ui.viewholder.BAChatMsgHolder;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BACollect;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.filetransfer.upload.BAFileULManager;
import com.bellelin.basdk.utilites.BALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 聊天页面逻辑列表适配器
 */
public class BAChatAdapter extends BaseAdapter {
    private static final String TAG = "BAChatAdapter";

    private Context context;
    /**
     * Display order: addMsg appends, addHostoryMsg and addRefreshMsg insert at the front, and the
     * time header logic compares each entry with the one before it.
     */
    private LinkedList<BAMessage> msgList;
    /**
     * Attach id to attach, filled as bindView loads each message's attachments.
     */
    private Map<String, BAAttach> attachMap;
    /**
     * Id index over msgList, used by getMsg and to skip ids already shown in setMsgList.
     */
    private Map<String, BAMessage> msgMap;
    private BACollect collect;
    /**
     * 保存群组里用户的备注信息，用于聊天界面在用户每个消息显示备注名
     */
    private Map<String, String> userNickMap = new HashMap<>();

    /**
     * 保存当前消息列表中消息的 attach
     */
    private Map<String, List<BAAttach>> msgAttachMap;

    /**
     * 消息内容界面的缓存
     */
    private LruCache<String, BAChatMsgContentLayout> msgAttachViewMap;

    /**
     * 选择模式, 0 不显示选择框，2 显示选择框
     */
    private int selecteMode = 0;
    /**
     * Messages ticked in selection mode; contains and remove rely on BAMessage equality.
     */
    private List<BAMessage> selecteMsgs;

    /**
     * When false, getView returns rows without binding them.
     */
    private boolean mIsListViewIdle = true;
    private String revokeMsgId;//撤回消息的id

    public BAChatAdapter(Context context) {
        super();
        this.context = context;
        msgList = new LinkedList<>();
        attachMap = new HashMap<>();
        msgAttachMap = new HashMap<>();
        msgMap = new HashMap<>();
        // maxMemory is in bytes, so this is the heap limit in KB. Because this LruCache does not
        // override sizeOf, each entry counts as 1 and the bound is an entry count, e.g. a 256 MB
        // heap gives 262144 / 12 = 21845 cached layouts.
        int miniMemClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        msgAttachViewMap = new LruCache<>(miniMemClass / 12);
        selecteMsgs = new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }

    public LruCache<String, BAChatMsgContentLayout> getMsgAttachViewMap() {
        return msgAttachViewMap;
    }

    public interface OnMoreClickListener{
        void onMoreClick(int type);
    }

    private OnMoreClickListener moreClickListener;

    public void setMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public String getRevokeMsgId() {
        return revokeMsgId;
    }

    public void setRevokeMsgId(String revokeMsgId) {
        this.revokeMsgId = revokeMsgId;
    }

    /**
     * Appends only messages whose id is not yet in msgMap, then rebuilds msgMap from the whole
     * list. Two messages with the same id inside one incoming batch are both appended, since the
     * check uses the map as it was before the loop. Null clears both collections. No redraw is
     * issued here.
     */
    public void setMsgList(List<BAMessage> msgList) {
        if (msgList == null) {
            this.msgList.clear();
            msgMap.clear();
            return;
        }
        List<BAMessage> curList = new ArrayList<>();
        for (BAMessage msg : msgList) {
            if (!msgMap.containsKey(msg.getId())) {
                curList.add(msg);
            }
        }
        this.msgList.addAll(curList);

        msgMap.clear();
        for (BAMessage msg : this.msgList) {
            msgMap.put(msg.getId(), msg);
        }
    }

    public void setCollect(BACollect collect) {
        this.collect = collect;
    }

    public BACollect getCollect() {
        return collect;
    }

    public void setSelecteMode(int selecteMode) {
        setSelecteMode(selecteMode, null);
    }

    /**
     * Adds msg to the selection if it is not already there, reports the new mode to the more-click
     * listener, then redraws all rows so selectors show or hide.
     */
    public void setSelecteMode(int selecteMode, BAMessage msg) {
        this.selecteMode = selecteMode;
        if (null != msg && !selecteMsgs.contains(msg)) {
            selecteMsgs.add(msg);
        }
        if (null != moreClickListener) {
            moreClickListener.onMoreClick(this.selecteMode);
        }
        notifyDataSetChanged();
    }

    public List<BAMessage> getSelecteMsgs() {
        return selecteMsgs;
    }

    public boolean isEmptyMsgList() {
        return getCount() == 0;
    }

    public void setUserNickMap(Map<String, String> userNickMap) {
        this.userNickMap = userNickMap;
        notifyDataSetChanged();
    }

    public BAMessage getMsg(String msgId) {
        return msgMap.get(msgId);
    }

    public void addMsg(BAMessage msg) {
        msgList.add(msg);
        msgMap.put(msg.getId(), msg);
    }

    /**
     * Prepends a single older message without redrawing; callers refresh the list themselves.
     */
    public void addHostoryMsg(BAMessage msg) {
        msgList.add(0, msg);
        msgMap.put(msg.getId(), msg);
    }

    public void addRefreshMsg(List<BAMessage> msgs) {
        if (msgs == null || msgs.size() == 0) return;
        // Iterating from the end while inserting at index 0 keeps the batch order: prepending [a,
        // b, c] to [x] inserts c, then b, then a, giving [a, b, c, x]. msgMap is then refilled
        // from the whole list.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            msgList.add(0, msgs.get(i));
        }
        for (BAMessage msg : msgList) {
            msgMap.put(msg.getId(), msg);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps each message with this id for a BANoticeMsg carrying text and the same id, so the row
     * renders as a notice. msgMap keeps the original message, and no redraw is issued here.
     */
    public void replaceMsgList(String oldMsgId, String text){
        if (msgList == null || oldMsgId == null)return;
        for (int i = 0; i < msgList.size(); i++) {
            BAMessage message = msgList.get(i);
            if(message.getId() != null && message.getId().equals(oldMsgId)){
                BANoticeMsg msg = new BANoticeMsg(text);
                msg.setId(oldMsgId);
                msgList.set(i,msg );
            }
        }
    }

    /**
     * Removes each message from msgList by equality and from msgMap by id, then redraws; messages
     * not present are ignored.
     */
    public void deleteMsgList(List<BAMessage> msgs) {
        if (msgs == null)
            return;
        for (BAMessage msg : msgs) {
            msgList.remove(msg);
            msgMap.remove(msg.getId());
        }
        notifyDataSetChanged();
    }

    public void clearSelecteMsgs() {
        if (selecteMsgs != null)
            selecteMsgs.clear();
    }

    /**
     * Replaces the selection list object itself, so getSelecteMsgs afterwards returns the caller's
     * list.
     */
    public void setSelecteMsg(List<BAMessage> msgs) {
        this.selecteMsgs = msgs;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (msgList == null)
            return 0;
        return msgList.size();
    }

    public void setmIsListViewIdle(boolean mIsListViewIdle) {
        this.mIsListViewIdle = mIsListViewIdle;
    }

    /**
     * getItemViewType returns the message direction, so every direction must be 0 or 1 to stay
     * within these two types.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        return getItem(position).getDirection();
    }

    public BAMessage getItem(int position) {
        return msgList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final BAChatMsgHolder holder;
        // A new row's layout is picked from the direction. Recycled rows come from the same view
        // type, so the holder in the tag matches the layout.
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.im_chat_msg_item_left, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.im_chat_msg_item_right, null);
            }
            holder = BAChatMsgHolder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BAChatMsgHolder) convertView.getTag();
        }
        // While the list is not idle, rows are returned unbound and show whatever they last held.
        if (mIsListViewIdle) {
            bindView(holder, position);
        }

        return convertView;
    }

    public void bindView(final BAChatMsgHolder holder, final int pos) {
        final BAMessage msg;
        if (holder == null)
            return;

        msg = getItem(pos);
        // Notice rows show only their text (a revoked message's content is hidden) and skip all user,
        // time and status handling.
        if (msg instanceof BANoticeMsg) {
            holder.noticeMsgContent.setText(((BANoticeMsg) msg).getContent());
            holder.noticeMsgContent.setVisibility(View.VISIBLE);
            holder.rlMsgAllInfo.setVisibility(View.GONE);
            holder.msgTime.setVisibility(View.GONE);
            holder.msgContainer.setVisibility(View.GONE);
            return;
        } else {
            // Restores the views a notice row hid, since a recycled row may have been a notice.
            holder.msgTime.setVisibility(View.VISIBLE);
            holder.noticeMsgContent.setVisibility(View.GONE);
            holder.rlMsgAllInfo.setVisibility(View.VISIBLE);
            holder.msgContainer.setVisibility(View.VISIBLE);
        }

        final BAUser user = BABusinessApi.getBAUserBySequenceId(msg.getFromID());
        // With no local user the row keeps whatever its remaining views last showed.
        if (user == null) {
            BALog.e(TAG, " msg from id = " + msg.getFromID()
                    + " from name = " + msg.getFromName() + "  but user not exist!!!");
            return;
        }

        /*直接显示Flag*/
        if ((msg.getFlag() & 0x20000) != 0) {
            holder.msgFlag.setVisibility(View.VISIBLE);
            holder.msgFlag.setText(R.string.im_text_sign);
        }else {
            holder.msgFlag.setVisibility(View.GONE);
        }

        BAIM.getInstance().fetchUserStatus(user.getID());
        if (getItemViewType(pos) == 0 && msg instanceof BAGroupMsg) {
            holder.msgUserName.setVisibility(View.VISIBLE);
        } else {
            holder.msgUserName.setVisibility(View.GONE);
        }
        BAImageUtil.getInstance().setMemberItemPhoto(context,user, holder.msgUserPhoto);

        // An avatar tap toggles selection in mode 2; outside it, only left rows open the user
        // detail page.
        holder.msgUserPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selecteMode == 2) {
                    setSelectorBackground(holder, msg);
                } else if (getItemViewType(pos) == 0) {
                    BABusinessApi.goUserDetailActivity(context, user.getID());
                }
            }
        });
        // A nickname from userNickMap wins; a missing or empty one falls back to the user's own
        // name.
        String localUserName = userNickMap.get(user.getID());
        if (TextUtils.isEmpty(localUserName)) {
            localUserName = user.getName();
        }
        if (msg instanceof BAGroupMsg && msg.getDirection() == 0) {
            // Long-pressing an incoming group avatar hands the user to the hosting chat activity,
            // so context must be a BABaseChatActivity. Other rows clear the listener so a recycled
            // row does not keep it.
            holder.msgUserPhoto.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    BABaseChatActivity baseChatActivity = (BABaseChatActivity) context;
                    baseChatActivity.setEditText(user);
                    return true;
                }
            });
        } else {
            holder.msgUserPhoto.setOnLongClickListener(null);
        }
        holder.msgUserName.setText(localUserName);
        long time = msg.getDate(true);
        // For the first row, time stays the absolute date rather than a gap, so the header shows
        // whenever that date exceeds 60000.
        if (pos != 0) {
            time = time - getItem(pos - 1).getDate(true);
        }

        // A header appears only when the gap exceeds 60000: dates 1000000 and 1045000 give 45000,
        // so the time is made INVISIBLE and keeps its space.
        if (time > 60000) {
            String msgTime = BADateUtil.showLongTimeToString(msg.getDate(true));
            holder.msgTime.setText(msgTime);
            holder.msgTime.setVisibility(View.VISIBLE);
        } else {
            holder.msgTime.setVisibility(View.INVISIBLE);
        }

        // Attachments are read from the database once per message id and kept in msgAttachMap;
        // later binds reuse that list and do not reload it.
        List<BAAttach> attachs = msgAttachMap.get(msg.getId());
        if (attachs == null) {
            attachs = BADataHelper.getAttachs(context, msg.getId());
            msgAttachMap.put(msg.getId(), attachs);
            for (BAAttach attach : attachs) {
                attachMap.put(attach.getId(), attach);
            }
        }
        // Minimum width is reset first because rows are recycled. It is raised to 230dp only for
        // incoming messages with more than two attachments where at least one has type 0 or 1;
        // context must be an Activity for the cast.
        holder.msgContainer.setMinimumWidth(0);
        if (msg.getDirection() == 0 && attachs.size() > 2) {
            for (BAAttach attach : attachs) {
                if (attach.getType() == 0
                        || attach.getType() == 1) {
                    holder.msgContainer.setMinimumWidth(BAUtil.dp2px((Activity) context, 230));
                    break;
                }
            }
        }


        // Content views are cached per message id so a row scrolled back into view reuses the
        // built layout, and bindViews places it in this row's container. An entry evicted from the
        // cache is rebuilt.
        BAChatMsgContentLayout chat = msgAttachViewMap.get(msg.getId());
        if (chat == null) {
            holder.msgContent = new BAChatMsgContentLayout(context, msg, getItemViewType(pos), this);
            holder.msgContent.createViews();
            msgAttachViewMap.put(msg.getId(), holder.msgContent);
            holder.msgContent.bindViews(holder.msgContainer);
        } else {
            holder.msgContent = chat;
            chat.bindViews(holder.msgContainer);
        }


        holder.llContentContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selecteMode == 2) {
                    setSelectorBackground(holder, msg);
                }
            }
        });
        // In mode 2 the content views are disabled so taps go to selection, and mode 0 enables
        // them again. Any other mode leaves the selector and content as the recycled row had them.
        if (selecteMode == 2) {
            holder.msgSelector.setVisibility(View.VISIBLE);
            if (holder.msgContent != null)
                holder.msgContent.setViewsEnabled(false);
            holder.msgSelector.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setSelectorBackground(holder, msg);
                }
            });
            if (selecteMsgs.contains(msg)) {
                holder.msgSelector.setImageResource(R.drawable.im_item_point_selected);
            } else {
                holder.msgSelector.setImageResource(R.drawable.im_item_point_unselected);
            }
        } else if (selecteMode == 0) {
            holder.msgSelector.setVisibility(View.GONE);
            if (holder.msgContent != null)

                holder.msgContent.setViewsEnabled(true);
        }

        // Hidden by default, and its click listener and drawables are cleared below, so a recycled
        // row starts clean; only outgoing rows may show it again.
        holder.msgInfo.setVisibility(View.GONE);
        if (msg.getDirection() == 1) {
            boolean isSingle = msg instanceof BANormalMsg;
            int status;
            if (isSingle) {
                // Status comes from the stored copy of the message, not from the in-memory one.
                BANormalMsg normalMsg = BADataHelper.getNormalMsgByID(context, msg.getId());
                status = normalMsg.getStatus();
            } else {
                BAGroupMsg gMsg = BADataHelper.getGMsgByID(context, msg.getId());
                status = gMsg.getStatus();
            }
            holder.msgInfo.setOnClickListener(null);
            holder.msgInfo.setCompoundDrawables(null, null, null, null);
            switch (status) {
                // Status 7 shows a running progress animation; the resend path below sets this
                // same status before sending again.
                case 7:
                    AnimationDrawable animationDrawable = (AnimationDrawable) BAUtil.getBoundedDrawable(context,
                            R.drawable.im_custom_progress_samll_dialog);
                    holder.msgInfo.setVisibility(View.VISIBLE);
                    holder.msgInfo.setText("");
                    holder.msgInfo.setCompoundDrawables(animationDrawable, null, null, null);
                    animationDrawable.start();
                    break;
                case 1:
                    // The unread label shows only for type 0 one-to-one messages whose receivers
                    // value differs from the sender id.
                    if (msg.getType() == 0 && isSingle) {
                        BANormalMsg nMsg = (BANormalMsg) msg;
                        if (!nMsg.getReceivers().equals(nMsg.getFromID())) {
                            holder.msgInfo.setText(R.string.im_text_not_read);
                            holder.msgInfo.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Status 2 shows the failure icon, and tapping it asks whether to resend.
                case 2:
                    holder.msgInfo.setVisibility(View.VISIBLE);
                    holder.msgInfo.setText("");
                    Drawable drawable = BAUtil.getBoundedDrawable(context, R.drawable.im_msg_send_failed);
                    holder.msgInfo.setCompoundDrawables(drawable, null, null, null);
                    final List<BAAttach> attachList = attachs;
                    holder.msgInfo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(context)
                                    .setMessage(R.string.im_resend_this_message)
                                    .setPositiveButton(R.string.im_text_re_send,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    holder.msgInfo.setVisibility(View.GONE);

                                                    // Status 7 is stored before any send, so a redraw
                                                    // while sending shows the spinner.
                                                    msg.setStatus(7);
                                                    if (msg instanceof BANormalMsg) {
                                                        BADataHelper.updateNormalMsgStatus(context, msg.getId(),
                                                                msg.getStatus());
                                                    } else {
                                                        BADataHelper.updateGroupMsgStatus(context, msg.getId(),
                                                                msg.getStatus());
                                                    }
                                                    // 有需要上传的附件时由上传流程发送消息，否则直接重发
                                                    boolean isBinary = true;
                                                    for (BAAttach attach : attachList) {

                                                        // Attachments of types 0, 2 and 3 are queued for
                                                        // upload, with the row's upload listener when a
                                                        // content layout exists, and each one triggers a
                                                        // full redraw.
                                                        if (attach.getType() != 0
                                                                && attach.getType() != 2
                                                                && attach.getType() != 3) {
                                                            continue;
                                                        }
                                                        isBinary = false;
                                                        if (holder.msgContent != null) {
                                                            BAFileULManager.getInstance().addUploadAttach(attach,
                                                                    holder.msgContent.getUldListener());
                                                        } else {
                                                            BAFileULManager.getInstance()
                                                                    .addUploadAttach(attach, null);
                                                        }
                                                        BAChatAdapter.this.notifyDataSetChanged();
                                                    }
                                                    // With nothing queued, the message is sent directly
                                                    // and its status is reloaded from the database, so
                                                    // the redraw reflects what the send stored.
                                                    if (isBinary) {
                                                        if (msg instanceof BANormalMsg) {
                                                            BAIM.getInstance().sendNormalMessage(msg.getId());
                                                            BANormalMsg dbMsg = BADataHelper.getNormalMsgByID(context,
                                                                    msg.getId());
                                                            msg.setStatus(dbMsg.getStatus());
                                                        } else {
                                                            BAIM.getInstance().sendGroupMessage(msg.getId());
                                                            BAGroupMsg dbMsg = BADataHelper.getGMsgByID(context,
                                                                    msg.getId());
                                                            msg.setStatus(dbMsg.getStatus());
                                                        }
                                                        BAChatAdapter.this.notifyDataSetChanged();
                                                    }
                                                }
                                            })
                                    .setNegativeButton(R.string.im_text_cancel, null).show();
                        }
                    });
                    break;
                case 0:
                    holder.msgInfo.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.msgInfo.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Toggles msg in the selection and updates only this row's selector image, without redrawing
     * the list.
     */
    private void setSelectorBackground(BAChatMsgHolder holder, BAMessage msg) {
        if (selecteMsgs.contains(msg)) {
            selecteMsgs.remove(msg);
            holder.msgSelector.setImageResource(R.drawable.im_item_point_unselected);
        } else {
            selecteMsgs.add(msg);
            holder.msgSelector.setImageResource(R.drawable.im_item_point_selected);
        }
    }

}
