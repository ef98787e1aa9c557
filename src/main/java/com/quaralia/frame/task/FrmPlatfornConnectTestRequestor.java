package com.quaralia.frame.task;

import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 测试平台地址能否连通：能从该地址取到本应用的模块配置文件时返回"Success"，否则返回"Fail"
 */
public class FrmPlatfornConnectTestRequestor extends BaseRequestor {

    public String testUrl;

    @Override
    public Object execute() {
        String xml = HttpUtil.get(String.format("%s/mobileconfig/moduleupdatefile/%s/androidphone.xml",
                testUrl.trim(), MOABaseInfo.getAppGuid()));
        return xml != null ? "Success" : "Fail";
    }
}
