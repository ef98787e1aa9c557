package com.quaralia.mobileoa.task;

import static org.junit.Assert.assertEquals;

import com.quaralia.frame.core.db.service.FrmDBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;

/**
 * The mail's attachment upload: a server that cannot be reached makes the upload fail, and the
 * mail screen then shows "附件上传失败!".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MOAAttachUploadTaskTest {

    @Test
    public void anUnreachableServerFailsTheUpload() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        FrmDBService.setConfigValue("MOA_Interface_Address", "http://127.0.0.1:" + closed.getLocalPort() + "/MobileService");
        closed.close();
        HashMap<String, Object> attach = new HashMap<String, Object>();
        attach.put("path", File.createTempFile("attach", ".txt").getPath());
        attach.put("name", "会议纪要.txt");
        MOAAttachUploadTask task = new MOAAttachUploadTask(2, null);
        task.attches = Collections.singletonList(attach);
        task.type = "DBMail";

        assertEquals(false, task.execute());
    }
}
