package com.norveno.im.data;

/**
 * 服务器漫游聊天记录中的一条（由 Gson 按 JSON 字段名填充）
 */
public class BAHistoryMsg {

    /** 消息 ID */
    public String gid;
    /** 发送人 ID */
    public String send_id;
    /** 发送时间，服务器微秒 */
    public String send_date;
    /** 消息体 */
    public String content;
    /** 附件串 */
    public String attachment;
}
