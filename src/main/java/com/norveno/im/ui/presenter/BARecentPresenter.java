package com.norveno.im.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.databases.BAProvider;

/**
 * 最近会话列表用到的统计：各类会话的未读数和最后一条消息
 */
public class BARecentPresenter {

    private static final String PERSON_TYPES = BAProvider.Message.Col_TYPE + " NOT IN (1,3)";

    /** 某人发给我的未读消息数 */
    public static int getNormalUnreadMsgCount(Context context, String selfID, String userID) {
        if (userID != null && userID.equals(selfID)) {
            return getUnreadMyPCCount(context);
        }
        return count(context, BAProvider.Message.CONTENT_URI,
                BAProvider.Message.Col_FROM + "=? AND " + BAProvider.Message.Col_DIRECTION + "=0 AND "
                        + BAProvider.Message.Col_STATUS + "=? AND " + PERSON_TYPES,
                new String[]{nonNull(userID), String.valueOf(BAMsgPresenter.STATUS_UNREAD)});
    }

    /** 群组或讨论组的未读消息数 */
    public static int getGroupUnreadMsgCount(Context context, String groupID) {
        return count(context, BAProvider.GroupMSG.CONTENT_URI,
                BAProvider.GroupMSG.Col_GROUPID + "=? AND " + BAProvider.GroupMSG.Col_DIRECTION + "=0 AND "
                        + BAProvider.GroupMSG.Col_STATUS + "=?",
                new String[]{nonNull(groupID), String.valueOf(BAMsgPresenter.STATUS_UNREAD)});
    }

    /** 收到的未读群发消息数 */
    public static int getMassUnreadMsgCount(Context context) {
        return count(context, BAProvider.Message.CONTENT_URI,
                BAProvider.Message.Col_TYPE + "=1 AND " + BAProvider.Message.Col_DIRECTION + "=0 AND "
                        + BAProvider.Message.Col_STATUS + "=?",
                new String[]{String.valueOf(BAMsgPresenter.STATUS_UNREAD)});
    }

    /** 群发消息的状态，找不到为 -1 */
    public static int getMassMsgStatus(Context context, String msgID) {
        Cursor c = context.getContentResolver().query(BAProvider.Message.CONTENT_URI,
                new String[]{BAProvider.Message.Col_STATUS}, BAProvider.Message._ID + "=?", new String[]{nonNull(msgID)}, null);
        if (c == null) {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /** 未读的会议（cmdName 为 MeetReq）或直播（LiveMeetReq）邀请数 */
    public static int getUnreadMeetingCount(Context context, String cmdName) {
        return count(context, BAProvider.Meeting.CONTENT_URI,
                BAProvider.Meeting.COL_CMDNAME + "=? AND " + BAProvider.Meeting.COL_STATUS + "<>1",
                new String[]{nonNull(cmdName)});
    }

    /** “我的电脑”：从电脑端发来、手机上未读的消息数 */
    public static int getUnreadMyPCCount(Context context) {
        String self = nonNull(com.norveno.im.config.BALoginInfos.getInstance().getUserID());
        return count(context, BAProvider.Message.CONTENT_URI,
                BAProvider.Message.Col_FROM + "=? AND " + BAProvider.Message.Col_TO + "=? AND "
                        + BAProvider.Message.Col_DIRECTION + "=0 AND " + BAProvider.Message.Col_STATUS + "=? AND " + PERSON_TYPES,
                new String[]{self, self, String.valueOf(BAMsgPresenter.STATUS_UNREAD)});
    }

    /** 还没有查看过的好友邀请数（状态 1000） */
    public static int getUnreadInviteFriend(Context context) {
        return count(context, BAProvider.FriendInvitation.CONTENT_URI,
                BAProvider.FriendInvitation.COL_STATE + "=?", new String[]{"1000"});
    }

    /** 与某人的最后一条消息，没有则为 null */
    public static BANormalMsg getLastNormalMsg(Context context, String selfID, String userID) {
        BAMsgPresenter presenter = new BAMsgPresenter(context);
        if (userID != null && userID.equals(selfID)) {
            presenter.initSelfChat(userID);
        } else {
            presenter.initPersonChat(userID);
        }
        int n = presenter.getMsgList().size();
        return n == 0 ? null : (BANormalMsg) presenter.getMsgList().get(n - 1);
    }

    /** 群组的最后一条消息，没有则为 null */
    public static BAGroupMsg getLastGroupMsg(Context context, String groupID) {
        Cursor c = context.getContentResolver().query(BAProvider.GroupMSG.CONTENT_URI, BAProvider.GroupMSG.Projection,
                BAProvider.GroupMSG.Col_GROUPID + "=?", new String[]{nonNull(groupID)},
                BAProvider.GroupMSG.Col_DATE + " desc LIMIT 1");
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? BADataHelper.toGroupMsg(c) : null;
        } finally {
            c.close();
        }
    }

    private static int count(Context context, Uri uri, String where, String[] args) {
        if (context == null) {
            return 0;
        }
        Cursor c = context.getContentResolver().query(uri, null, where, args, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
