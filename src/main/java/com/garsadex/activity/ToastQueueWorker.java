/*
 * Drains the ToastQueue. Each pass checks under the owner's lock whether the deque is empty. If it
 * is, the pass clears thread and running so the next show can start a new worker. Otherwise it
 * shows one toast and sleeps for intervalMs.
 */
package com.garsadex.activity;

import android.widget.Toast;

class ToastQueueWorker implements Runnable{
    final ToastQueue owner;
    ToastQueueWorker(ToastQueue toastQueue) {
        owner = toastQueue;
    }

    public void run() {
        owner.running =true;

        while (true) {
            synchronized (owner) {
                if (owner.toastQueue.size() == 0) {
                    owner.thread = null;
                    owner.running = false;
                    break;
                }
            }
            if (owner.toastQueue.size() > 0) {

                ((Toast) owner.toastQueue.pop()).show();
            }
            // The sleep also follows the last toast, so the thread ends one interval after it.
            // Interruptions are ignored.
            try {
                Thread.sleep(owner.intervalMs);
            } catch (Exception e) {
            }
        }
    }
}
