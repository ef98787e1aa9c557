package com.norveno.im.data;

import java.util.List;

/**
 * 公众号历史文章接口的返回：按推送分块
 * 由 Gson 按服务器返回的 JSON 字段名填充。
 */
public class BAOfficialArticleHistory {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BlockListBean> block_list;

        public List<BlockListBean> getBlock_list() {
            return block_list;
        }

        /** 一次推送，publish_time 为秒 */
        public static class BlockListBean {
            private String block_id;
            private String publish_time;
            private List<ArticleListBean> article_list;

            public String getBlock_id() {
                return block_id;
            }

            public String getPublish_time() {
                return publish_time;
            }

            public List<ArticleListBean> getArticle_list() {
                return article_list;
            }

            /** 一篇文章；publish_time 和 block_id 取自所在的推送 */
            public static class ArticleListBean {
                private String article_id;
                private String article_title;
                private String article_cover;
                private String article_intro;
                private String publish_time;
                private String block_id;

                public String getArticle_id() {
                    return article_id;
                }

                public String getArticle_title() {
                    return article_title;
                }

                public void setArticle_title(String article_title) {
                    this.article_title = article_title;
                }

                public String getArticle_cover() {
                    return article_cover;
                }

                public void setArticle_cover(String article_cover) {
                    this.article_cover = article_cover;
                }

                public String getArticle_intro() {
                    return article_intro;
                }

                public void setArticle_intro(String article_intro) {
                    this.article_intro = article_intro;
                }

                public String getPublish_time() {
                    return publish_time;
                }

                public void setPublish_time(String publish_time) {
                    this.publish_time = publish_time;
                }

                public String getBlock_id() {
                    return block_id;
                }

                public void setBlock_id(String block_id) {
                    this.block_id = block_id;
                }
            }
        }
    }
}
