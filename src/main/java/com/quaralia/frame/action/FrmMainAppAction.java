/*
 * Starts the app configuration load task with the caller's callback, passing a fixed integer that
 * differs from the one the login check uses.
 */
package com.quaralia.frame.action;

import com.quaralia.frame.core.task.IEpointTaskCallback;
import com.quaralia.frame.task.FrmLoadAppConfigTask;

public class FrmMainAppAction {

    public static void loadAppConfig(IEpointTaskCallback callback) {
        new FrmLoadAppConfigTask(callback, 524290).startTask();
    }

}
