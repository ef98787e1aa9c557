package com.norveno.im.data;

/**
 * 是否在公众号白名单接口的返回
 * 由 Gson 按服务器返回的 JSON 字段名填充。
 */
public class BAOfficialIsInWhite {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String is_white;

        public String getIs_white() {
            return is_white;
        }
    }
}
