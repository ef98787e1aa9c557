package com.norveno.im.interfaces;

/**
 * 未读消息数变化时通知宿主界面
 */
public interface BIChangeUnreadCountListener {

    void changeUnreadCount(int count);
}
