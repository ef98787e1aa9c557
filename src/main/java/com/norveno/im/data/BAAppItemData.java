package com.norveno.im.data;

import java.util.List;

/**
 * 标题栏上的一个按钮：名称、图标，点击时回调 JS 函数 callback(callbackdata…)
 * 由 Gson 按服务器返回的 JSON 字段名填充。
 */
public class BAAppItemData {
    private String name;
    private String icon;
    private String callback;
    private List<String> callbackdata;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCallback() {
        return callback;
    }

    public List<String> getCallbackdata() {
        return callbackdata;
    }
}
