package com.bellelin.basdk.filetransfer.upload;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAMemberItem;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.filetransfer.BAFileServer;
import com.bellelin.basdk.filetransfer.BAFileTransfers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Uploads attachments to the file server and then sends the message they belong to. While the
 * upload runs the attachment's status is 3 (waiting); it becomes 4 (sent) when the file is on the
 * server and 5 when the upload failed (the message is then stored as failed, status 2).
 */
public class BAFileULManager extends BAFileTransfers<BIFileULDListener> {

    private static BAFileULManager instance;

    private BAFileULManager() {
    }

    public static synchronized BAFileULManager getInstance() {
        if (instance == null) {
            instance = new BAFileULManager();
        }
        return instance;
    }

    /**
     * Makes a file message to the user or group with the file as its attachment, stores both and
     * starts the upload. Returns the message, or null for another kind of receiver.
     */
    public BAMessage addUploadFile(BAMemberItem to, String path, int type, BIFileULDListener listener) {
        BAMessage msg;
        if (to instanceof BAUser) {
            msg = BAIM.getInstance().createNormalMsg(null, (BAUser) to);
        } else if (to instanceof BAGroup) {
            msg = BAIM.getInstance().createGroupMsg(null, (BAGroup) to);
        } else {
            return null;
        }
        BAAttach attach = BAIM.getInstance().createAttach(msg, path, type);
        BAIM.getInstance().saveMessage(msg);
        BAIM.getInstance().saveAttach(attach);
        addUploadAttach(attach, listener);
        return msg;
    }

    /** Uploads a stored attachment (again) and sends its message when done. */
    public void addUploadAttach(final BAAttach attach, final BIFileULDListener listener) {
        if (attach == null || attach.getId() == null) {
            return;
        }
        addListener(attach.getId(), listener);
        if (!begin(attach.getId())) {
            return;
        }
        attach.setStatus(3);
        BAIM.getInstance().updateAttachStatus(attach);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                upload(attach);
                removeListener(attach.getId(), listener);
            }
        });
    }

    public void stopUpload(BAAttach attach) {
        if (attach != null) {
            stop(attach.getId());
        }
    }

    private void upload(final BAAttach attach) {
        final String id = attach.getId();
        int error = 0;
        HttpURLConnection conn = null;
        try {
            File file = new File(attach.getPath());
            conn = BAFileServer.open(attach.getFsHost(), id, "PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(file.length());
            InputStream in = new FileInputStream(file);
            OutputStream out;
            try {
                out = conn.getOutputStream();
            } catch (Exception e) {
                in.close();
                throw e;
            }
            boolean done = false;
            try {
                done = BAFileServer.copy(in, out, file.length(), new BAFileServer.Progress() {
                    @Override
                    public boolean onProgress(int percent) {
                        for (BIFileULDListener l : listenersOf(id)) {
                            l.onUploading(attach, percent);
                        }
                        return !isStopped(id);
                    }
                });
            } finally {
                in.close();
                if (done) {
                    out.close();
                }
            }
            if (done) {
                BAFileServer.check(conn);
            } else {
                error = BAFileServer.ERR_STOPPED;
            }
        } catch (BAFileServer.HttpError e) {
            error = e.code;
        } catch (Exception e) {
            error = BAFileServer.ERR_IO;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        end(id);
        attach.setStatus(error == 0 ? 4 : 5);
        BAIM.getInstance().updateAttachStatus(attach);
        boolean group = BADataHelper.getGMsgByID(null, attach.getMsgID()) != null;
        if (error == 0) {
            if (group) {
                BAIM.getInstance().sendGroupMessage(attach.getMsgID());
            } else {
                BAIM.getInstance().sendNormalMessage(attach.getMsgID());
            }
        } else if (group) {
            BADataHelper.updateGroupMsgStatus(null, attach.getMsgID(), 2);
        } else {
            BADataHelper.updateNormalMsgStatus(null, attach.getMsgID(), 2);
        }
        for (BIFileULDListener l : listenersOf(id)) {
            if (error == 0) {
                l.onUploadOk(attach);
            } else {
                l.onUploadFailed(attach, error);
            }
        }
    }
}
