package com.norveno.im.data;

/**
 * 应用消息 ext 数据中的跳转目标
 * 由 Gson 按服务器返回的 JSON 字段名填充。
 */
public class BAExtData {
    private String target_mobile;
    private String target_type_mobile;

    public String getTarget_mobile() {
        return target_mobile;
    }

    public String getTarget_type_mobile() {
        return target_type_mobile;
    }
}
