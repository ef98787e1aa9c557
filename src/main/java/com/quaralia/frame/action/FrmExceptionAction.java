/*
 * Saves the string form of a throwable to the local database at level ERR. Separately, it starts a
 * requestor that uploads logs. Saving a log does not trigger an upload.
 */
package com.quaralia.frame.action;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.task.FrmUploadLogRequestor;

public class FrmExceptionAction {

    public static void saveCrashLog(Throwable e)
    {
        FrmDBService.saveLog("ERR", IOHelp.throwException2String(e));
    }

    public static void uploadErrorLog()
    {
        new FrmUploadLogRequestor().start();
    }
}
