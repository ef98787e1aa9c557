package com.bellelin.basdk.filetransfer.upload;

import com.bellelin.basdk.data.BAAttach;

/**
 * Progress of an attachment upload. Called on the transfer thread.
 */
public interface BIFileULDListener {

    void onUploading(BAAttach attach, int percent);

    void onUploadOk(BAAttach attach);

    void onUploadFailed(BAAttach attach, int errorCode);
}
