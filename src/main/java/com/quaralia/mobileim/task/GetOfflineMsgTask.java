/*
 * Pulls offline messages for three chat kinds (one-to-one, group and room), converts them to
 * IMChatMsgModel rows and saves them in one batch. execute calls the three endpoints in a fixed
 * order, and the loop index doubles as the chattype "0", "1" or "2" passed to dealOffMsg. A null
 * or non-zero response from any endpoint returns false before anything is saved, so messages
 * already fetched from earlier endpoints are dropped. After saving, a notification is raised only
 * when the app is not in the foreground.
 */
package com.quaralia.mobileim.task;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.xml.XMLUtil;
import com.quaralia.mobileim.action.IMChatAction;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.model.IMOffLineMsgModel;
import com.quaralia.mobileim.utils.IMBaseInfo;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.action.MOABaseAction;

import java.util.ArrayList;
import java.util.List;

public class GetOfflineMsgTask extends BaseRequestor
{
    
    /**
     * Must be set before execute. It is both the id in every request and the receiver of
     * one-to-one messages.
     */
    public String mySequenceId;
    
    @Override
    public Object execute()
    {
        String requestURL, bs;
        List<IMChatMsgModel> ichatmsgs = new ArrayList<IMChatMsgModel>();
        String type = "";
        // Index 0 maps to one-to-one, 1 to group and 2 to room messages; the same index becomes
        // chattype below.
        for (int i = 0; i < 3; i++)
        {
            if (i == 0)
            {
                type = "getofflinemessages";
            }
            else if (i == 1)
            {
                type = "getgroupofflinemessages";
            }
            else
            {
                type = "getroomofflinemessages";
            }
            requestURL = IMBaseInfo.getPostUrl(type, mySequenceId);
            Log.i("requestURL", requestURL);
            bs = HttpUtil.get(requestURL);
            MOABaseAction.writeLogThread("GetOfflineMsgTask", "地址：" + requestURL + "  bs:" + bs);
            Log.i("mylog", "" + bs);
            
            List<IMChatMsgModel> mimchatmsgs = dealOffMsg(bs, i + "", mySequenceId);
            // null signals a failed request, and aborts the whole sync.
            if (mimchatmsgs == null)
            {
                return false;
            }
            else
            {
                ichatmsgs.addAll(mimchatmsgs);
            }
        }
        // An empty result saves nothing and raises no notification, but still returns true.
        if (ichatmsgs.size() > 0)
        {
            ImDBFrameUtil.saveImessage(ichatmsgs, mySequenceId);
            if (!isRunningForeground(AppUtil.getApplicationContext()))
            {
                IMChatAction.notifi();
            }
        }
        
        return true;
    }
    
    /**
     * Returns null for a null body or a missing or non-zero errorcode. It returns an empty list
     * when errorcode is "0" but no messages element is present.
     */
    private List<IMChatMsgModel> dealOffMsg(String bs, String type, String myuserid)
    {
        if (bs == null)
        {
            return null;
        }
        if (bs.contains("errorcode") && "0".equals(StringHelp.getXMLAtt(bs, "errorcode")))
        {
            List<IMChatMsgModel> msgservers = new ArrayList<IMChatMsgModel>();
            if (bs.contains("<messages>"))
            {
                String imservermessgesString = StringHelp.getAttOut(bs, "messages");
                List<IMOffLineMsgModel> mImOffLineMsgModels = XMLUtil.getList(imservermessgesString,
                        IMOffLineMsgModel.class);
                IMChatMsgModel imChatMsgModel;
                for (IMOffLineMsgModel imOffLineMsgModel : mImOffLineMsgModels)
                {
                    imChatMsgModel = new IMChatMsgModel();
                    imChatMsgModel.msgid = imOffLineMsgModel.id;
                    imChatMsgModel.content = imOffLineMsgModel.content;
                    imChatMsgModel.sendtime = imOffLineMsgModel.sendtime;
                    imChatMsgModel.filesize = imOffLineMsgModel.filesize;
                    imChatMsgModel.sender_userid = imOffLineMsgModel.sender;
                    imChatMsgModel.chattype = type;
                    // Receiver by chattype: "0" gives myuserid, "1" gives the message's groupid,
                    // and anything else its roomid. For example, a group message yields
                    // receiver_userid = groupid.
                    imChatMsgModel.receiver_userid = type.equals("0") ? myuserid : (type.equals("1") ? imOffLineMsgModel.groupid : imOffLineMsgModel.roomid);
                    // Marks the row as a received, not-yet-read message. GetChatDataTask reports a
                    // message as read only while isshow is "0".
                    imChatMsgModel.issend = "1";
                    imChatMsgModel.isshow = "0";
                    imChatMsgModel.msgtype = IMChatAction.getMsgTypeFromContent(imOffLineMsgModel.content);
                    imChatMsgModel.filestate = "1";
                    // For voice content the duration is split out and every "_" + duration
                    // substring is removed from the stored text. For example, duration "12"
                    // removes each "_12".
                    if (IMChatAction.isVoiceMSg(imChatMsgModel.content))
                    {
                        imChatMsgModel.duration = IMChatAction.getDurationFromContent(imOffLineMsgModel.content);
                        imChatMsgModel.content = imOffLineMsgModel.content.replace("_" + imChatMsgModel.duration,
                                "");
                    }
                    msgservers.add(imChatMsgModel);
                }
            }
            return msgservers;
        }
        else
        {
            return null;
        }
    }
    
    /** 
     * 判断本程序是否在前台运行
     * 
     * @param context
     * @return
     */
    private boolean isRunningForeground(Context context)
    {
        // Only the top running task is inspected; the app counts as foreground when that task's
        // top activity belongs to this package.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        String pName = tasksInfo.get(0).topActivity.getPackageName();
        if (!TextUtils.isEmpty(pName) && pName.equals(context.getPackageName()))
        {
            return true;
        }
        return false;
    }
    
}
