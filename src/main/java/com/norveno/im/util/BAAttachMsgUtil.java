package com.norveno.im.util;

import android.content.Context;
import android.database.Cursor;

import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.databases.BAProvider;
import com.norveno.im.data.BAAttachMsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的文件”：列出收发过的文件附件
 */
public class BAAttachMsgUtil {

    /** 文档类扩展名 */
    public static final String[] TYPE_DOC = {".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt", ".wps", ".et", ".dps"};
    /** 图片类扩展名 */
    public static final String[] TYPE_PIC = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    /** 音视频类扩展名 */
    public static final String[] TYPE_AV = {".mp3", ".amr", ".wav", ".aac", ".mp4", ".3gp", ".avi", ".mov", ".rmvb", ".mkv"};

    /** 文件类附件（类型 0、1 文件，2 截图）；消息已不存在的不列出 */
    public static List<BAAttachMsgInfo> getAttachMsgList(Context context) {
        List<BAAttachMsgInfo> list = new ArrayList<BAAttachMsgInfo>();
        Cursor c = context.getContentResolver().query(BAProvider.Attach.CONTENT_URI, BAProvider.Attach.Projection,
                BAProvider.Attach.Col_TYPE + " IN (0,1,2)", null, null);
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                String msgID = c.getString(c.getColumnIndex(BAProvider.Attach.Col_MSGID));
                BAMessage msg = BADataHelper.getNormalMsgByID(context, msgID);
                if (msg == null) {
                    msg = BADataHelper.getGMsgByID(context, msgID);
                }
                if (msg == null) {
                    continue;
                }
                BAAttachMsgInfo info = new BAAttachMsgInfo();
                info.setId(c.getString(c.getColumnIndex(BAProvider.Attach.Col_ID)));
                info.setName(c.getString(c.getColumnIndex(BAProvider.Attach.Col_NAME)));
                info.setSize(c.getString(c.getColumnIndex(BAProvider.Attach.Col_SIZE)));
                info.setStatus(c.getInt(c.getColumnIndex(BAProvider.Attach.Col_STATUS)));
                info.setType(c.getInt(c.getColumnIndex(BAProvider.Attach.Col_TYPE)));
                info.setFromName(msg.getFromName());
                info.setTime(msg.getDate(false), msg.getDate(true));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
