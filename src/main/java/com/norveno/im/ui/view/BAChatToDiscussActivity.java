package com.norveno.im.ui.view;

/**
 * 讨论组聊天（群组类型 2）。讨论组与群组共用收发、成员和设置的逻辑，
 * 提示文字按类型区分的部分已在 BAChatToGroupActivity 中处理；这里单独成为一个界面，
 * 以便最近会话、通讯录和分享按会话类型打开。
 */
public class BAChatToDiscussActivity extends BAChatToGroupActivity {
}
