package com.garsadex.sec.clipboard;

import android.content.ClipData;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own clipboard: one clip per package, kept in this process only, so that copied data
 * does not reach the system clipboard.
 */
public class ClipboardStore {

    private final Map<String, ClipData> clips = new HashMap<String, ClipData>();

    public synchronized void setClip(ClipData clip, String packageName) {
        clips.put(packageName, clip);
    }

    public synchronized ClipData getClip(String packageName) {
        return clips.get(packageName);
    }

    public synchronized boolean hasClip(String packageName) {
        return clips.get(packageName) != null;
    }
}
