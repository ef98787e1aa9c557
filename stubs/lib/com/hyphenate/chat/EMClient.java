// Stand-in for the Hyphenate (Easemob) chat SDK's EMClient (chat and group managers, kept in memory with no server).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat client. There is no chat server: sent messages are kept in memory, and with no server
 * to join groups on, the group list stays empty.
 */
public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /** Signs out: drops the messages and groups kept in memory, then reports success if asked. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        chatManager.sent.clear();
        groupManager.groups.clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static class EMChatManager {

        private final List<EMMessage> sent = Collections.synchronizedList(new ArrayList<EMMessage>());

        public void sendMessage(EMMessage message) {
            sent.add(message);
        }
    }

    public static class EMGroupManager {

        private final List<EMGroup> groups = Collections.synchronizedList(new ArrayList<EMGroup>());

        public List<EMGroup> getAllGroups() {
            return new ArrayList<EMGroup>(groups);
        }

        /** With no server, the joined groups are the ones in memory: none. */
        public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
            return getAllGroups();
        }
    }
}
