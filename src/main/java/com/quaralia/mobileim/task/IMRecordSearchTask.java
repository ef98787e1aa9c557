/*
 * Searches the stored messages of one conversation for key through ImDBFrameUtil. Callers set
 * fromSequenceId, key and type before execution. Any exception is printed and turned into an empty
 * list, so the callback gets no results instead of an error.
 */
package com.quaralia.mobileim.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.utils.ImDBFrameUtil;

import java.util.ArrayList;

/** 
 * 查询聊天记录任务
 */
public class IMRecordSearchTask extends BaseTask
{
    public String fromSequenceId;
    public String key;
    public String type;
    
    public IMRecordSearchTask(int serialID, BaseTaskCallBack callback)
    {
        super(serialID, callback);
    }
    
    @Override
    public Object execute()
    {
        try
        {
            return ImDBFrameUtil.searchRecordImessage(fromSequenceId, key, type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only when the search threw; otherwise the try block has already returned.
        return new ArrayList<IMChatMsgModel>();
    }
}
