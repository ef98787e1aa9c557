/*
 * Loads one page of a conversation's messages from the local database. When rowId is the empty
 * string, it first marks that conversation's current message as read through sendMsg, if its
 * isshow flag is "0". Callers set every public field before execute runs.
 */
package com.quaralia.mobileim.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileim.action.IMChatSendMsgAction;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.utils.ImDBFrameUtil;


/** 
 * 获取聊天记录任务: 1.若上拉到顶，即rowid为空，则去上报当前窗口第一条信息的已读消息 2.从本地数据库分页读取聊天记录
 */
public class GetChatDataTask extends BaseRequestor
{
    public IMChatSendMsgAction sendMsg;
    
    public String fromSequenceId;
    
    public String mySequenceId;
    
    public String rowId;
    
    public String chatType;
    
    public int pageSize;

    @Override
    public Object execute()
    {
        // Only the empty string triggers the read report; a null rowId skips it, because
        // "".equals(null) is false.
        if ("".equals(rowId)) // 上拉到顶时，上报第一条消息
        {
            IMChatMsgModel msg = ImDBFrameUtil.getCurrentOneImessage(fromSequenceId, chatType);
            if (msg != null)
            {
                if ("0".equals(msg.isshow))
                {
                    // 上报未阅读为已阅读
                    sendMsg.reportMsg(chatType, msg.msgid, fromSequenceId, mySequenceId, "2", msg.sendtime);
                }
            }
        }
        
        return ImDBFrameUtil
                .getImessageByGuid(fromSequenceId, rowId, pageSize, false, chatType);
    }
    
}
