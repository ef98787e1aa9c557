package com.quaralia.frame.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseTaskTest {

    private final List<Object> results = new ArrayList<Object>();
    private Thread deliveredOn;

    private void awaitResults(int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
    }

    @Test
    public void resultOfTheBackgroundWorkReachesTheCallbackOnTheMainThread() throws Exception {
        final Thread[] workedOn = new Thread[1];
        new BaseTask(12291, new BaseTask.BaseTaskCallBack() {
            @Override
            public void refresh(int taskId, Object result) {
                deliveredOn = Thread.currentThread();
                results.add(taskId + ":" + result);
            }
        }) {
            @Override
            public Object execute() {
                workedOn[0] = Thread.currentThread();
                return "done";
            }
        }.start();
        awaitResults(1);
        assertEquals("12291:done", results.get(0));
        assertSame(Looper.getMainLooper().getThread(), deliveredOn);
        assertEquals(false, workedOn[0] == deliveredOn);
    }

    @Test
    public void failingRequestorDeliversNull() throws Exception {
        BaseRequestor requestor = new BaseRequestor() {
            @Override
            public Object execute() {
                throw new IllegalStateException("no network");
            }
        };
        requestor.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                results.add(obj);
            }
        };
        requestor.start();
        awaitResults(1);
        assertNull(results.get(0));
    }
}
