/*
 * Searches the stored messages of one conversation for key through ImDBFrameUtil and returns the
 * matches. Any exception from the search is printed and replaced by an empty list, so a failed
 * search reaches the callback as no results.
 */
package com.quaralia.mobileim.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.utils.ImDBFrameUtil;

import java.util.ArrayList;

/** 
 * 查询聊天记录任务
 */
public class GetRecordSearchTask extends BaseTask
{
    public String fromSequenceId;
    
    public String key;
    
    public String type;
    
    public GetRecordSearchTask(int serialID, BaseTaskCallBack callback)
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
        // Reached only after an exception; a normal return happens inside the try.
        return new ArrayList<IMChatMsgModel>();
    }
}
