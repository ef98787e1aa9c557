/*
 * Queries a voice code from an external call service: version, timestamp, user and account go to
 * RequestUtils.secretToRequest with the token, and the resulting secret is sent with them as a
 * form string through CommonUtils.request.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.wuchang.utils.CommonUtils;
import com.quaralia.wuchang.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

// 查询通话验证码
public class WC_queryVoiceCode_Task extends BaseRequestor {

    public String user;

    public String token;

    public String account;

    @Override
    public Object execute() {

        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("appver", "1");
        // The timestamp is read once into the map and reused in the body, so the value given to
        // the signer and the value sent match.
        requestParams.put("timestamp", CommonUtils.getCurrentTime());
        requestParams.put("user", user);
        requestParams.put("account", account);
        RequestUtils requestUtils = new RequestUtils();
        String secret = "";
        try {
            secret = requestUtils.secretToRequest(requestParams, token);
        } catch (Exception e) {
            // If deriving the secret throws, the trace is printed and an empty secret is sent.
            e.printStackTrace();
        }
        requestParams.put("secret", secret);
        String jsonParams = "appver=1&timestamp=" + requestParams.get("timestamp") + "&user="
                + CommonUtils.encodeForm(user) + "&account="
                + account + "&secret=" + secret;
        return CommonUtils.request(jsonParams,
                "http://xtapi.union400.com/api/call/queryVoiceCode.action");
    }

}
