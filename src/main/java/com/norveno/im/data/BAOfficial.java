package com.norveno.im.data;

import java.util.List;

/**
 * 公众号列表接口的返回
 * 由 Gson 按服务器返回的 JSON 字段名填充。
 */
public class BAOfficial {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** 一个公众号 */
    public static class DataBean {
        private String account_id;
        private String account_name;
        private String account_icon;
        private String account_intro;
        private String dept_name;
        private String is_follow;

        public String getAccount_id() {
            return account_id;
        }

        public String getAccount_name() {
            return account_name;
        }

        public String getAccount_icon() {
            return account_icon;
        }

        public String getAccount_intro() {
            return account_intro;
        }

        public String getDept_name() {
            return dept_name;
        }

        public String getIs_follow() {
            return is_follow;
        }
    }
}
