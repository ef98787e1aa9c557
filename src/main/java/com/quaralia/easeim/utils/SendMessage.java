/*
 * Builds Hyphenate chat messages of six kinds (text, image, voice, video, location and file) and
 * hands each one straight to the client's chat manager for sending. Every method takes the same
 * three steps: create the message with the matching EMMessage factory, set its chat type to group
 * chat, then send it. Because of that middle step, the recipient argument is always treated as a
 * group id. No state is kept between calls, and nothing is returned, so the caller never learns
 * whether sending succeeded.
 */
package com.quaralia.easeim.utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public class SendMessage {

    // 发送text消息
    public static void SendText(String text, String toChatUserName) {
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatUserName);
        // The factory leaves the message as a single chat; this override makes the recipient be
        // read as a group id.
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    // 发送image消息
    public static void SendImage(String imagePath, String toChatUserName) {
        // 创建一个图片消息，imagePath为图片路径，第二个参数为是否发送原图，toChatUserName为用户名或群聊id
        EMMessage message = EMMessage.createImageSendMessage(imagePath, false, toChatUserName);
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    // 发送voice消息
    public static void SendVoice(String filePath, int length, String toChatUserName) {
        // filePath为语音文件路径，length为录音时间(秒)，toChatUserName为接受者id或群组id
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, toChatUserName);
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);

    }

    // 发送video消息
    public static void SendVido(String videoPath, String thumbPath, int length, String toChatUserName) {
        // videoPath为视频本地地址，thumbPath为视频缩略图本地路径，length为视频时间长度
        EMMessage message = EMMessage.createVideoSendMessage(videoPath, thumbPath, length, toChatUserName);
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);

    }

    // 发送位置消息
    public static void SendLocation(double latitude, double
            longitude, String locationAddress, String toChatUserName) {
        EMMessage message = EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toChatUserName);
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);

    }

    // 发送文件
    public static void SendFile(String filePath, String toChatUserName, int ChatType) {
        //filePath为文件路径，toChatUsername为接收者用户id或者群组id,groupId
        EMMessage message = EMMessage.createFileSendMessage(filePath, toChatUserName);

        //如果是群聊，设置chattype,默认是单聊
        message.setChatType(EMMessage.ChatType.GroupChat);
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
    }

}
