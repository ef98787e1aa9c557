package com.norveno.im.data;

import java.util.Comparator;

/**
 * “我的文件”中的一项：收到的文件附件及其所在消息的发送人和时间
 */
public class BAAttachMsgInfo {

    /** 按时间倒序（新的在前） */
    public static final Comparator<BAAttachMsgInfo> timeComparator = new Comparator<BAAttachMsgInfo>() {
        @Override
        public int compare(BAAttachMsgInfo lhs, BAAttachMsgInfo rhs) {
            long l = lhs.getTime(false);
            long r = rhs.getTime(false);
            return l < r ? 1 : (l > r ? -1 : 0);
        }
    };

    private String id;
    private String name;
    private String size;
    private int status;
    private int type;
    private String fromName;
    /** 服务器时间，微秒 */
    private long time;
    /** 本机时间，毫秒 */
    private long localTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 字节数 */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    /** local 为 true 时返回本机毫秒，否则为服务器微秒 */
    public long getTime(boolean local) {
        return local ? localTime : time;
    }

    public void setTime(long time, long localTime) {
        this.time = time;
        this.localTime = localTime;
    }
}
