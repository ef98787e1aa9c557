/*
 * Logs in to an external call service: version, timestamp, user and password go to
 * RequestUtils.secretToRequest with the password as key, then are sent as a form body through
 * CommonUtils.request.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.wuchang.utils.CommonUtils;
import com.quaralia.wuchang.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

// union400登录
public class WC_union400Login_Task extends BaseRequestor {

    public String user;

    public String pwd;

    @Override
    public Object execute() {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("appver", "1");
        // The timestamp is kept in a local so the value given to the signer and the value sent are
        // the same.
        String timestamp = CommonUtils.getCurrentTime();
        requestParams.put("timestamp", timestamp);
        requestParams.put("user", user);
        requestParams.put("pwd", pwd);

        RequestUtils task = new RequestUtils();
        String secret = "";
        try {
            secret = task.secretToRequest(requestParams, pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestParams.put("secret", secret);
        String jsonParams = "appver=1&timestamp=" + timestamp + "&user=" + CommonUtils.encodeForm(user)
                + "&pwd=" + CommonUtils.encodeForm(pwd)
                + "&secret=" + secret;
        return CommonUtils.request(jsonParams,
                "http://xtapi.union400.com/api/union400Login.action");
    }

}
