/*
 * Carries a page description and its screenshot to the scheduler thread, where run hands both to
 * the recorder's postUiInfo for upload to the record server.
 */
package com.garsadex.sso;

import android.graphics.Bitmap;

import org.json.JSONObject;

class UiInfoPoster implements Runnable {
    final SsoRecorder monitor;
    final JSONObject payload;
    final Bitmap bitmap;

    UiInfoPoster(SsoRecorder monitor, JSONObject payload, Bitmap bitmap) {
        this.monitor = monitor;
        this.payload = payload;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.monitor.postUiInfo(payload, bitmap);
    }
}
