package com.norveno.im.data;

/**
 * 分享文章接口的返回，status 为 "1" 表示成功
 * 由 Gson 按服务器返回的 JSON 字段名填充。
 */
public class BAOfficialArticleShare {
    private String status;

    public String getStatus() {
        return status;
    }
}
