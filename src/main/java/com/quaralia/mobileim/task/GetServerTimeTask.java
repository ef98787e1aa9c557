/*
 * Sends a GET to the IM server's getservertime.php on a new thread. The response is ignored, so
 * getServerTime returns immediately with nothing to hand back.
 */
package com.quaralia.mobileim.task;

import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.mobileim.utils.IMBaseInfo;

/** 
 * 获取服务器时间
 */

public class GetServerTimeTask
{
    public static void getServerTime()
    {
       new Thread(new Runnable()
       {
           
           @Override
           public void run()
           {
               // The path is appended straight to getIMServerIP, so that value must not end with a
               // slash.
               String requestUrl = IMBaseInfo.getIMServerIP() + "/admin/getservertime.php";
               HttpUtil.get(requestUrl);
           }
       }).start();
       
    }
}
