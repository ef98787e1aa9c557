package com.norveno.im.data;

import com.bellelin.basdk.data.BAMessage;

/**
 * 聊天列表中的提示消息（如撤回提示、加入群组提示），只显示一行文字，不入库
 */
public class BANoticeMsg extends BAMessage {

    private String content;

    public BANoticeMsg(String content) {
        this.content = content;
        setDate(System.currentTimeMillis());
    }

    public String getContent() {
        return content;
    }
}
