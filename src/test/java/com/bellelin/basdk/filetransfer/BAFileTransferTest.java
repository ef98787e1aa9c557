package com.bellelin.basdk.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.databases.BAProvider;
import com.bellelin.basdk.filetransfer.download.BAFileDLManager;
import com.bellelin.basdk.filetransfer.download.BIFileDldListener;
import com.bellelin.basdk.filetransfer.upload.BAFileULManager;
import com.bellelin.basdk.filetransfer.upload.BIFileULDListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.file.FileStandInServer;

/**
 * An attachment uploaded to the file server and downloaded again, and a download of a file the
 * server does not have.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BAFileTransferTest {

    private FileStandInServer server;
    private Application app;
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

    @Before
    public void setUp() throws Exception {
        server = new FileStandInServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(BAProvider.class, app.getPackageName() + ".qimprovider");
        BADataHelper.setDBName("im_files.db");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BAAttach attach(String id, String path) {
        BAAttach attach = new BAAttach();
        attach.setId(id);
        attach.setMsgID("m-" + id);
        attach.setName(new File(path).getName());
        attach.setPath(path);
        attach.setFsHost("127.0.0.1:" + server.getPort());
        BADataHelper.insertAttach(app, attach);
        return attach;
    }

    @Test
    public void uploadedAttachmentDownloadsWithTheSameBytes() throws Exception {
        File src = new File(app.getFilesDir(), "a.txt");
        FileOutputStream out = new FileOutputStream(src);
        out.write("附件内容".getBytes("UTF-8"));
        out.close();
        BAAttach up = attach("f1", src.getPath());
        BAFileULManager.getInstance().addUploadAttach(up, new BIFileULDListener() {
            public void onUploading(BAAttach a, int percent) {
            }

            public void onUploadOk(BAAttach a) {
                events.add("up");
            }

            public void onUploadFailed(BAAttach a, int errorCode) {
                events.add(errorCode);
            }
        });
        assertEquals("up", events.poll(10, TimeUnit.SECONDS));
        assertArrayEquals(Files.readAllBytes(src.toPath()), server.get("f1"));
        assertEquals(4, BADataHelper.getAttachByID(app, "f1").getStatus());

        File dst = new File(app.getFilesDir(), "im/a.txt");
        BAFileDLManager.getInstance().addDownloadFile(attach("f1", dst.getPath()), listener());
        assertEquals("down", events.poll(10, TimeUnit.SECONDS));
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dst.toPath()));
    }

    @Test
    public void downloadOfUnknownFileFailsAndIsStoredAsFailed() throws Exception {
        File dst = new File(app.getFilesDir(), "im/none.txt");
        BAFileDLManager.getInstance().addDownloadFile(attach("none", dst.getPath()), listener());
        assertEquals(404, events.poll(10, TimeUnit.SECONDS));
        assertTrue(!dst.exists());
        assertEquals(2, BADataHelper.getAttachByID(app, "none").getStatus());
    }

    private BIFileDldListener listener() {
        return new BIFileDldListener() {
            public void onDownloading(BAAttach a, int percent) {
            }

            public void onDownloadOk(BAAttach a) {
                events.add("down");
            }

            public void onDownloadFailed(BAAttach a, int errorCode) {
                events.add(errorCode);
            }
        };
    }
}
