package com.norveno.im.data;

import java.util.List;

/**
 * 公众号推送的一组文章（应用通知的 ext 数据）
 * 由 Gson 按服务器返回的 JSON 字段名填充。
 */
public class BAOfficialArticleMsg {
    private String account_id;
    private String account_name;
    private String account_icon;
    private String account_intro;
    private String dept_name;
    private String block_id;
    private List<ArticleListBean> article_list;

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

    public String getBlock_id() {
        return block_id;
    }

    public List<ArticleListBean> getArticle_list() {
        return article_list;
    }

    /** 一篇文章 */
    public static class ArticleListBean {
        private String article_id;
        private String article_title;
        private String article_cover;
        private String article_intro;
        private String article_content;
        private String original_link;

        public String getArticle_id() {
            return article_id;
        }

        public String getArticle_title() {
            return article_title;
        }

        public String getArticle_cover() {
            return article_cover;
        }

        public String getArticle_intro() {
            return article_intro;
        }

        public String getArticle_content() {
            return article_content;
        }

        public String getOriginal_link() {
            return original_link;
        }
    }
}
