package com.norveno.im.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * 在扬声器和听筒之间切换声音输出
 */
public class BASpeakerMode {

    private final AudioManager audioManager;

    public BASpeakerMode(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** 听筒 */
    public void setToReceiver() {
        if (audioManager == null) return;
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /** 扬声器 */
    public void setToSpeaker() {
        if (audioManager == null) return;
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }
}
