/*
 * Downloads chat attachments through FrmDownLoadManager and reflects each download's progress in
 * the stored message row and in the chat UI. download registers this object as the manager's
 * listener and caches both the chat model and the download model under the download id. onStart,
 * onFinish and onError look the models up by that id, write file state "4", "3" or "2", and notify
 * the UI. Only onFinish and onError remove the cached entries.
 */
package com.quaralia.mobileim.action;

import android.content.Context;

import com.quaralia.frame.core.download.FrmDownLoadListener;
import com.quaralia.frame.core.download.FrmDownLoadManager;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.action.MOADownLoadAction;

import java.io.File;
import java.util.HashMap;

public class IMDownloadFile implements FrmDownLoadListener {

    private IMChatSendMsgAction sendMsg;
    private Context con;
    /**
     * Each download has two entries: the id as a string maps to the IMChatMsgModel, and the id
     * plus "_" maps to the FrmDownLoadModel, e.g. "42" and "42_".
     */
    private HashMap<String, Object> modelCacheMap = new HashMap<String, Object>();

    public IMDownloadFile(Context con) {
        this.con = con;
        sendMsg = new IMChatSendMsgAction(con);
    }

    public void download(IMChatMsgModel chatModel) {
        String fileName = new File(IMChatAction.getFileNameFromContent(chatModel.content)).getName();
        String downloadUrl = IMChatAction.getDownloadUrl(con, chatModel);
        String savePath = IMChatAction.getImCachePath();

        FrmDownLoadModel downLoadModel = new FrmDownLoadModel();
        downLoadModel.Name = fileName;
        downLoadModel.Url = downloadUrl;
        downLoadModel.Type = "IM";
        downLoadModel.Status = 0;
        // A trailing slash is trimmed from the cache path, e.g. "/sdcard/im/" becomes
        // "/sdcard/im".
        savePath = savePath.endsWith("/") ? savePath.substring(0, savePath.length() - 1) : savePath;
        downLoadModel.fileDir = savePath;
        downLoadModel.FileSize = chatModel.filesize;
        FrmDownLoadManager downLoad = FrmDownLoadManager.getInstance(con);
        downLoad.setDwonLoadListener(this);
        downLoad.downLoad(downLoadModel, true);
        // The id is read from the model after downLoad returns, and it keys both cache entries
        // that the callbacks use.
        long downloadId = downLoadModel.DownLoadId;
        modelCacheMap.put(downloadId + "", chatModel);
        modelCacheMap.put(downloadId + "_", downLoadModel);
    }

    @Override
    public void onPanse(long id) {

    }

    @Override
    public void onError(long id, String errMsg) {
        // 删除不完整文件
        FrmDownLoadModel downLoadModel = (FrmDownLoadModel) modelCacheMap.get(id + "_");
        // The partial file at the model's LocalPath is deleted.
        File file = new File(downLoadModel.LocalPath);
        IOHelp.deleteFile(file);

        IMChatMsgModel chatModel = (IMChatMsgModel) modelCacheMap.get(id + "");
        // A non-negative rowid updates the row directly. Otherwise the row is found by msgid, and
        // its rowid is adopted when found, so the UI refresh below targets that row.
        if (chatModel.rowid >= 0) {
            // 修改下载失败状态
            ImDBFrameUtil.updateFileStateByRowId(chatModel.rowid + "",
                    "2");
        } else {
            int rowid = ImDBFrameUtil.updateFileStateByMsgId(chatModel.msgid,
                    "2");
            if (rowid > -1)
                chatModel.rowid = rowid;
        }
        sendMsg.send2Activity(chatModel.rowid);
        modelCacheMap.remove(id + "");
        modelCacheMap.remove(id + "_");
    }

    @Override
    public void onPercent(long id, int download, int total) {

    }

    @Override
    public void onStart(long id, int currentSize) {
        IMChatMsgModel chatModel = (IMChatMsgModel) modelCacheMap.get(id + "");
        // When the row is known, the UI is also refreshed. When only the msgid is known, state "4"
        // is written and the UI is not told.
        if (chatModel.rowid >= 0) {
            // 修改下载中状态
            ImDBFrameUtil.updateFileStateByRowId(chatModel.rowid + "",
                    "4");

            // 更新会话界面
            sendMsg.send2Activity(chatModel.rowid);
        } else {
            ImDBFrameUtil.updateFileStateByMsgId(chatModel.msgid, "4");
        }
    }

    @Override
    public void onFinish(long id, String fileName) {
        IMChatMsgModel chatModel = (IMChatMsgModel) modelCacheMap.get(id + "");
        if (chatModel.rowid >= 0) {
            // A finished file message is added to the local download list with Status 4, the saved
            // path and a file type taken from the name. A single-chat file also sends a receipt,
            // with the last three fields left empty.
            if (IMChatAction.isFileMSg(chatModel.content)) {
                FrmDownLoadModel downLoadModel = (FrmDownLoadModel) modelCacheMap.get(id + "_");
                if (downLoadModel != null) {
                    MOADownLoadAction action = new MOADownLoadAction(con);
                    downLoadModel.DownLoadId = id;
                    downLoadModel.Status = 4;
                    downLoadModel.LocalPath = fileName;
                    downLoadModel.FileType = action.getFileType(downLoadModel.Name);
                    action.addLocalBD(downLoadModel);
                }
                // 如果是单聊返回回执
                if ("0".equals(chatModel.chattype)) {
                    sendMsg.reportMsg(chatModel.chattype, chatModel.msgid,
                            chatModel.sender_userid, "", "", "");
                }
            }
            // 修改下载完成状态
            ImDBFrameUtil.updateFileStateByRowId(chatModel.rowid + "", "3");
        } else {
            int rowid = ImDBFrameUtil.updateFileStateByMsgId(chatModel.msgid,
                    "3");
            if (rowid > -1)
                chatModel.rowid = rowid;
        }

        sendMsg.send2Activity(chatModel.rowid);
        // Both cache entries for this id are dropped once the download ends.
        modelCacheMap.remove(id + "");
        modelCacheMap.remove(id + "_");
    }
}
