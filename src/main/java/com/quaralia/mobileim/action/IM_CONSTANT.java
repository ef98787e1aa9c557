package com.quaralia.mobileim.action;

/**
 * IM常量
 */
public class IM_CONSTANT {

    /**
     * 消息内容中的标记：开始标记 + 内容 + 结束标记（结束标记以"_"结尾命名）。
     * 例："[Msg_Image]a.jpg[/Msg_Image]"
     */
    public static class JESONPRO {
        public static final String PROTOCOL_IMAGE = "[Msg_Image]";
        public static final String PROTOCOL_IMAGE_ = "[/Msg_Image]";
        public static final String PROTOCOL_FILE = "[Msg_File]";
        public static final String PROTOCOL_FILE_ = "[/Msg_File]";
        public static final String PROTOCOL_RECORD = "[Msg_Record]";
        public static final String PROTOCOL_RECORD_ = "[/Msg_Record]";
        public static final String PROTOCOL_GROUP_FILE = "[Msg_GroupFile]";
        public static final String PROTOCOL_GROUP_FILE_ = "[/Msg_GroupFile]";
    }
}
