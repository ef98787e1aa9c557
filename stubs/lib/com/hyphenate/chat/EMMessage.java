// Stand-in for the Hyphenate (Easemob) chat SDK's EMMessage (one chat message to send).
package com.hyphenate.chat;

import java.util.UUID;

/**
 * A message to a user or group: its kind, receiver, chat type and body (text, file path or
 * location, with a length for voice and video).
 */
public class EMMessage {

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Type {
        TXT, IMAGE, VOICE, VIDEO, LOCATION, FILE
    }

    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private final Type type;
    private final String to;
    private final String body;
    private ChatType chatType = ChatType.Chat;

    private EMMessage(Type type, String to, String body) {
        this.type = type;
        this.to = to;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Type.TXT, to, content);
    }

    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginal, String to) {
        return new EMMessage(Type.IMAGE, to, imagePath);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int length, String to) {
        return new EMMessage(Type.VOICE, to, filePath + ";" + length);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int length, String to) {
        return new EMMessage(Type.VIDEO, to, videoPath + ";" + thumbPath + ";" + length);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return new EMMessage(Type.LOCATION, to, latitude + ";" + longitude + ";" + address);
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        return new EMMessage(Type.FILE, to, filePath);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    @Override
    public String toString() {
        return "EMMessage{" + msgId + ", " + type + ", " + chatType + " to " + to + ", " + msgTime + ": " + body + "}";
    }
}
