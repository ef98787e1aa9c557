package com.bellelin.basdk.utilites;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Plays the message tone once (play) or the call ring until stopped (playRound). The one-argument
 * form uses the notification sound, a type of 0 the ringtone.
 */
public class BASoundHelper {

    private final Context context;
    private final int type;
    private Ringtone ringtone;

    public BASoundHelper(Context context) {
        this(context, RingtoneManager.TYPE_NOTIFICATION);
    }

    public BASoundHelper(Context context, int type) {
        this.context = context.getApplicationContext();
        this.type = type == 0 ? RingtoneManager.TYPE_RINGTONE : type;
    }

    private synchronized Ringtone ringtone() {
        if (ringtone == null) {
            Uri uri = RingtoneManager.getDefaultUri(type);
            ringtone = uri == null ? null : RingtoneManager.getRingtone(context, uri);
        }
        return ringtone;
    }

    private boolean silent() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public void play() {
        Ringtone r = ringtone();
        if (r != null && !silent() && !r.isPlaying()) {
            r.play();
        }
    }

    /** Plays the ring; stopAll ends it. */
    public void playRound() {
        Ringtone r = ringtone();
        if (r != null && !silent()) {
            r.setLooping(true);
            if (!r.isPlaying()) {
                r.play();
            }
        }
    }

    public synchronized void stopAll() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }
}
