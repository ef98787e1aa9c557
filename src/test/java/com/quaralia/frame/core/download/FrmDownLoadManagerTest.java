package com.quaralia.frame.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrmDownLoadManagerTest {

    private final byte[] content = new byte[256 * 1024];
    private final List<String> ranges = new CopyOnWriteArrayList<String>();
    private final List<String> events = new CopyOnWriteArrayList<String>();
    /** the first answer holds after its first part until the test has paused, whatever the machine's load */
    private final CountDownLatch paused = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void serveFile() throws Exception {
        Field instance = FrmDBOpenHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        // serves the file slowly, honouring "Range: bytes=N-"
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/attach", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String range = ex.getRequestHeaders().getFirst("Range");
                ranges.add(String.valueOf(range));
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                ex.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
                OutputStream out = ex.getResponseBody();
                try {
                    for (int off = from; off < content.length; off += 16 * 1024) {
                        out.write(content, off, Math.min(16 * 1024, content.length - off));
                        out.flush();
                        if (range == null && off == 0) {
                            paused.await(5, TimeUnit.SECONDS);
                        }
                        Thread.sleep(40);
                    }
                } catch (Exception stopped) {
                    // the client paused
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The manager, its listener noting each event in events. */
    private FrmDownLoadManager listen() {
        FrmDownLoadManager manager = FrmDownLoadManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setDwonLoadListener(new FrmDownLoadListener() {
            public void onStart(long id, int fileSize) {
                events.add("start:" + fileSize);
            }

            public void onPanse(long id) {
                events.add("pause");
            }

            public void onPercent(long id, int size, int fileSize) {
            }

            public void onFinish(long id, String path) {
                events.add("finish");
            }

            public void onError(long id, String err) {
                events.add("error:" + err);
            }
        });
        return manager;
    }

    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 1000 && !events.contains(event); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    @Test
    public void pausedDownloadContinuesFromWhereItStopped() throws Exception {
        FrmDownLoadManager manager = listen();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "attach/mail");
        FrmDownLoadModel model = new FrmDownLoadModel();
        model.Url = "http://127.0.0.1:" + server.getAddress().getPort() + "/attach/1";
        model.Name = "公文.pdf";
        model.Type = "MAIL";
        model.fileDir = dir.getAbsolutePath();
        manager.downLoad(model, true);
        // the row is written by the caller right after downLoad, as MOADownLoadAction.addLocalBD does
        ContentValues row = new ContentValues();
        row.put("DownLoadId", model.DownLoadId);
        row.put("Name", model.Name);
        row.put("Status", model.Status);
        row.put("LocalPath", model.LocalPath);
        row.put("Url", model.Url);
        FrmDBOpenHelper.getInstance().getWritableDatabase().insert("Frame_DownLoad", null, row);

        await("start:" + content.length);
        File file = new File(model.LocalPath);
        for (int i = 0; i < 200 && file.length() == 0; i++) {
            Thread.sleep(10);
        }
        manager.pauseDownload(model.DownLoadId);
        paused.countDown();
        await("pause");
        long partial = file.length();
        assertTrue(partial > 0 && partial < content.length);
        assertEquals(false, manager.hasDownloadInThread(model.DownLoadId));

        manager.contineDownlaod(model);
        await("finish");
        assertEquals("[null, bytes=" + partial + "-]", ranges.toString());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        Cursor c = FrmDBOpenHelper.getInstance().getReadableDatabase().rawQuery(
                "select Status, FileSize from Frame_DownLoad where DownLoadId = ?",
                new String[]{String.valueOf(model.DownLoadId)});
        c.moveToFirst();
        assertEquals(4, c.getInt(0));
        assertEquals(String.valueOf(content.length), c.getString(1));
        c.close();
    }

    @Test
    public void continuingBeforeThePausedThreadHasStoppedStillFinishes() throws Exception {
        FrmDownLoadManager manager = listen();
        FrmDownLoadModel model = new FrmDownLoadModel();
        model.Url = "http://127.0.0.1:" + server.getAddress().getPort() + "/attach/2";
        model.Name = "通知.pdf";
        model.Type = "MAIL";
        model.fileDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "attach/mail").getAbsolutePath();
        manager.downLoad(model, true);
        await("start:" + content.length);
        File file = new File(model.LocalPath);
        for (int i = 0; i < 200 && file.length() == 0; i++) {
            Thread.sleep(10);
        }
        // pause and continue at once, while the first thread still waits in its read
        manager.pauseDownload(model.DownLoadId);
        manager.contineDownlaod(model);
        paused.countDown();
        await("finish");
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }
}
