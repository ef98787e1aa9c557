package com.norveno.im.ui.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.databases.BAProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天界面的消息数据：按页从本地库读取一个会话的消息（时间升序）并标记已读。
 * initFistChatTime 给出分页的截止时间（服务器微秒），之后的 init*Chat 只读取更早的一页。
 */
public class BAMsgPresenter {

    /** 每页条数 */
    static final int PAGE_SIZE = 20;

    /** 收到的消息：未读 / 已读 */
    static final int STATUS_UNREAD = 0;
    static final int STATUS_READ = 3;

    private final Context context;
    private long firstChatTime = 0;
    private List<BAMessage> msgList = new ArrayList<BAMessage>();
    /** 当前会话：1 个人，2 群组 */
    private int chatType;
    private String chatID;

    public BAMsgPresenter(Context context) {
        this.context = context;
    }

    /** 只加载早于该时间的消息；0 表示从最新的开始 */
    public void initFistChatTime(long time) {
        this.firstChatTime = time;
    }

    /** 与某人的单聊 */
    public void initPersonChat(String userID) {
        chatType = 1;
        chatID = userID;
        String where = "((" + BAProvider.Message.Col_FROM + "=? AND " + BAProvider.Message.Col_DIRECTION + "=0) OR ("
                + BAProvider.Message.Col_TO + "=? AND " + BAProvider.Message.Col_DIRECTION + "=1)) AND "
                + BAProvider.Message.Col_TYPE + " NOT IN (1,3)";
        loadNormal(where, new String[]{userID, userID});
    }

    /** 我的电脑：自己发给自己的消息 */
    public void initSelfChat(String userID) {
        chatType = 1;
        chatID = userID;
        String where = BAProvider.Message.Col_FROM + "=? AND " + BAProvider.Message.Col_TO + "=? AND "
                + BAProvider.Message.Col_TYPE + " NOT IN (1,3)";
        loadNormal(where, new String[]{userID, userID});
    }

    /** 群组或讨论组 */
    public void initGroupChat(String groupID) {
        chatType = 2;
        chatID = groupID;
        List<String> args = new ArrayList<String>();
        args.add(groupID);
        String where = BAProvider.GroupMSG.Col_GROUPID + "=?";
        if (firstChatTime > 0) {
            where += " AND " + BAProvider.GroupMSG.Col_DATE + "<?";
            args.add(String.valueOf(firstChatTime));
        }
        List<BAMessage> list = new ArrayList<BAMessage>();
        Cursor c = context.getContentResolver().query(BAProvider.GroupMSG.CONTENT_URI, BAProvider.GroupMSG.Projection,
                where, args.toArray(new String[args.size()]), BAProvider.GroupMSG.Col_DATE + " desc LIMIT " + PAGE_SIZE);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(BADataHelper.toGroupMsg(c));
            }
            c.close();
        }
        Collections.reverse(list);
        msgList = list;
    }

    private void loadNormal(String where, String[] baseArgs) {
        List<String> args = new ArrayList<String>();
        Collections.addAll(args, baseArgs);
        if (firstChatTime > 0) {
            where += " AND " + BAProvider.Message.Col_DATE + "<?";
            args.add(String.valueOf(firstChatTime));
        }
        List<BAMessage> list = new ArrayList<BAMessage>();
        Cursor c = context.getContentResolver().query(BAProvider.Message.CONTENT_URI, BAProvider.Message.Projection,
                where, args.toArray(new String[args.size()]), BAProvider.Message.Col_DATE + " desc LIMIT " + PAGE_SIZE);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(BADataHelper.toNormalMsg(c));
            }
            c.close();
        }
        Collections.reverse(list);
        msgList = list;
    }

    public List<BAMessage> getMsgList() {
        return msgList;
    }

    /**
     * 把当前会话中所有收到的未读消息标为已读，并向服务器回执（离线时只改本地）
     */
    public void setAllMsgRead() {
        if (chatID == null) {
            return;
        }
        if (chatType == 2) {
            String where = BAProvider.GroupMSG.Col_GROUPID + "=? AND " + BAProvider.GroupMSG.Col_DIRECTION + "=0 AND "
                    + BAProvider.GroupMSG.Col_STATUS + "=?";
            String[] args = {chatID, String.valueOf(STATUS_UNREAD)};
            List<BAGroupMsg> unread = new ArrayList<BAGroupMsg>();
            Cursor c = context.getContentResolver().query(BAProvider.GroupMSG.CONTENT_URI, BAProvider.GroupMSG.Projection,
                    where, args, null);
            if (c != null) {
                while (c.moveToNext()) {
                    unread.add(BADataHelper.toGroupMsg(c));
                }
                c.close();
            }
            ContentValues v = new ContentValues();
            v.put(BAProvider.GroupMSG.Col_STATUS, STATUS_READ);
            context.getContentResolver().update(BAProvider.GroupMSG.CONTENT_URI, v, where, args);
            for (BAGroupMsg msg : unread) {
                BAIM.getInstance().setGroupMsgRead(msg);
            }
        } else {
            String where = BAProvider.Message.Col_FROM + "=? AND " + BAProvider.Message.Col_DIRECTION + "=0 AND "
                    + BAProvider.Message.Col_STATUS + "=? AND " + BAProvider.Message.Col_TYPE + " NOT IN (1,3)";
            String[] args = {chatID, String.valueOf(STATUS_UNREAD)};
            List<BANormalMsg> unread = new ArrayList<BANormalMsg>();
            Cursor c = context.getContentResolver().query(BAProvider.Message.CONTENT_URI, BAProvider.Message.Projection,
                    where, args, null);
            if (c != null) {
                while (c.moveToNext()) {
                    unread.add(BADataHelper.toNormalMsg(c));
                }
                c.close();
            }
            ContentValues v = new ContentValues();
            v.put(BAProvider.Message.Col_STATUS, STATUS_READ);
            context.getContentResolver().update(BAProvider.Message.CONTENT_URI, v, where, args);
            for (BANormalMsg msg : unread) {
                BAIM.getInstance().setNormalMsgRead(msg);
            }
        }
    }
}
