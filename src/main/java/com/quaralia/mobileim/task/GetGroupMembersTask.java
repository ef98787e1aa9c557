/*
 * Fetches the members of a group (type "1") or a discussion room (any other type) from the IM
 * server and stores them locally under groupId and type. Returns Boolean true only when members
 * were parsed and saved. Callers set type and groupId before execution.
 */
package com.quaralia.mobileim.task;

import android.util.Log;

import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.xml.XMLUtil;
import com.quaralia.mobileim.model.IMGroupMemberModel;
import com.quaralia.mobileim.utils.IMBaseInfo;
import com.quaralia.mobileim.utils.ImDBFrameUtil;

import java.util.List;

/** 
 * 获取组或讨论组的成员
 */
public class GetGroupMembersTask extends BaseTask
{
    
    public String type;
    
    public String groupId;
    
    public GetGroupMembersTask(int serialID,
            BaseTaskCallBack callback)
    {
        super(serialID, callback);
    }
    
    @Override
    public Object execute()
    {
        String requestURL, bs;
        if ("1".equals(type))
        {
            requestURL = IMBaseInfo.getPostUrl("getgroupmembers", "groupid", groupId);
        }
        else
        {
            requestURL = IMBaseInfo.getPostUrl("getroommembers", "roomid", groupId);
        }
        Log.i("requestURL", requestURL);
        bs = HttpUtil.get(requestURL);
        Log.i("bs", "" + bs);
        if (bs != null && bs.contains("errorcode"))
        {
            if ("0".equals(StringHelp.getXMLAtt(bs, "errorcode")))
            {
                // The member element name follows the same type switch as the endpoint chosen
                // above, so a room request looks for roommembers.
                String childName = "1".equals(type) ? "groupmembers" : "roommembers";
                // The check matches the name anywhere in the body; if it is absent, nothing is
                // saved and false is returned below.
                if (bs.contains(childName))
                {
                    String membersString = StringHelp.getAttOut(bs, childName);
                    List<IMGroupMemberModel> members = XMLUtil.getList(membersString, IMGroupMemberModel.class);
                    ImDBFrameUtil.saveGroupMembers(members, groupId, type);
                    return true;
                }
            }
        }
        else
        {
            return false;
        }
        
        // Reached when errorcode is non-zero or the member element is missing.
        return false;
    }
    
}
