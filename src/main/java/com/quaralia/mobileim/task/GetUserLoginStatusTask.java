/*
 * Asks the IM server for the login status of useridorname and returns it as a string. "0" comes
 * back for a null body, a missing or non-zero errorcode, or a missing loginstatus element, so
 * callers cannot tell those cases from a real status of "0".
 */
package com.quaralia.mobileim.task;

import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileim.utils.IMBaseInfo;

/** 
 * 登录状态任务
 */
public class GetUserLoginStatusTask extends BaseTask
{
    public String useridorname;
    
    public GetUserLoginStatusTask(int serialID, BaseTaskCallBack callback)
    {
        super(serialID, callback);
    }
    
    @Override
    public Object execute()
    {
        String requestURL, bs;
        requestURL = IMBaseInfo.getPostUrl("getuserloginstatus", useridorname);
        bs = HttpUtil.get(requestURL);
        if (bs != null && bs.contains("errorcode"))
        {
            if ("0".equals(StringHelp.getXMLAtt(bs, "errorcode")))
            {
                // The check matches the text anywhere in the body, not just as an element name.
                if (bs.contains("loginstatus"))
                {
                    return StringHelp.getXMLAtt(bs, "loginstatus");
                }
                else
                {
                    return "0";
                }
                
            }
        }
        return "0";
    }
}
