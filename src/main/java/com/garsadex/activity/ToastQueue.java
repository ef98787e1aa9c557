/*
 * Shows toasts one after another with a pause between them. show adds a short toast to a shared
 * deque and starts a ToastQueueWorker thread if none is active. The worker pops and shows the
 * toasts. When the deque empties, it clears thread and running.
 */
package com.garsadex.activity;

import android.content.Context;
import android.widget.Toast;

import java.util.concurrent.LinkedBlockingDeque;

public class ToastQueue {
    private static ToastQueue instance;
    volatile Thread thread;
    volatile LinkedBlockingDeque toastQueue = new LinkedBlockingDeque();
    long intervalMs = 2000;
    volatile boolean running = false;

    private ToastQueue()
    {

    }
    public static ToastQueue getInstance(){
        synchronized (ToastQueue.class) {
            if(instance == null){
                instance = new ToastQueue();
            }
        }

        return instance;

    }

    public void show(Context context, String msg, long delay){
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // The delay is shared by every queued toast. The latest show call sets the pause the
        // worker takes after each toast, whatever earlier calls passed.
        intervalMs = delay;
        enqueue(toast);
    }

    private void enqueue(Toast toast){
        toastQueue.add(toast);
        startWorker();
    }

    private synchronized void startWorker(){
        if(!running && thread == null){
            thread = new Thread(new ToastQueueWorker(this));
            thread.start();
        }
    }

}
