/*
 * Searches the stored chat messages of one conversation by keyword and returns the matching
 * IMChatMsgModel list from execute. Callers set fromSequenceId, key and type before starting the
 * task, because execute reads all three.
 */
package com.quaralia.wuchang.msgRecords;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileim.model.IMChatMsgModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取聊天记录搜索结果
 */
public class WC_GetRecordSearchTask extends BaseTask {
    public String fromSequenceId;
    public String key;
    public String type;

    public WC_GetRecordSearchTask(int cmd, BaseTaskCallBack callBack) {
        super(cmd, callBack);
    }

    @Override
    public Object execute() {
        List<IMChatMsgModel> msgs = new ArrayList<>();
        // Any exception is printed and swallowed, and the empty list created above is returned
        // instead.
        try {
            msgs = ImDBFrameUtil_gxh.searchRecordImessage(fromSequenceId, key, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgs;
    }
}
