package com.bellelin.basdk.filetransfer.download;

import com.bellelin.basdk.data.BAAttach;

/**
 * Progress of an attachment download. Called on the transfer thread.
 */
public interface BIFileDldListener {

    void onDownloading(BAAttach attach, int percent);

    void onDownloadOk(BAAttach attach);

    void onDownloadFailed(BAAttach attach, int errorCode);
}
