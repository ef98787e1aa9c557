package com.bellelin.basdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK settings the user chooses: sound, vibration, earpiece playback and the muted users and
 * groups. They are kept in shared preferences, so the service reads what the app wrote after
 * init runs again (updateSdkConfig).
 */
public class BASDKConfig {

    private static final String PREFS = "ba_sdk_config";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_EARPHONE = "earphone";
    private static final String KEY_BLACK_USERS = "black_users";
    private static final String KEY_BLACK_GROUPS = "black_groups";

    private static BASDKConfig instance;

    private SharedPreferences prefs;
    private boolean sound = true;
    private boolean vibrate = true;
    private boolean earphone = false;
    private Set<String> blackUsers = new HashSet<String>();
    private Set<String> blackGroups = new HashSet<String>();
    /** Cleared when a meeting could not be created; not kept across starts. */
    private boolean meetingOK = true;

    private BASDKConfig() {
    }

    public static synchronized BASDKConfig getInstance() {
        if (instance == null) {
            instance = new BASDKConfig();
        }
        return instance;
    }

    /** Loads the stored settings. */
    public synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sound = prefs.getBoolean(KEY_SOUND, true);
        vibrate = prefs.getBoolean(KEY_VIBRATE, true);
        earphone = prefs.getBoolean(KEY_EARPHONE, false);
        blackUsers = new HashSet<String>(prefs.getStringSet(KEY_BLACK_USERS, new HashSet<String>()));
        blackGroups = new HashSet<String>(prefs.getStringSet(KEY_BLACK_GROUPS, new HashSet<String>()));
    }

    private void save() {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean(KEY_SOUND, sound).putBoolean(KEY_VIBRATE, vibrate)
                .putBoolean(KEY_EARPHONE, earphone)
                .putStringSet(KEY_BLACK_USERS, new HashSet<String>(blackUsers))
                .putStringSet(KEY_BLACK_GROUPS, new HashSet<String>(blackGroups)).commit();
    }

    public boolean soundOpen() {
        return sound;
    }

    public synchronized void setSound(boolean open) {
        sound = open;
        save();
    }

    public boolean vibrateOpen() {
        return vibrate;
    }

    public synchronized void setVibrate(boolean open) {
        vibrate = open;
        save();
    }

    public boolean earphoneOpen() {
        return earphone;
    }

    public synchronized void setEarphone(boolean open) {
        earphone = open;
        save();
    }

    public synchronized void addBlackUser(String userID) {
        blackUsers.add(userID);
        save();
    }

    public synchronized void removeBlackUser(String userID) {
        blackUsers.remove(userID);
        save();
    }

    public synchronized void addBlackGroup(String groupID) {
        blackGroups.add(groupID);
        save();
    }

    public synchronized void removeBlackGroup(String groupID) {
        blackGroups.remove(groupID);
        save();
    }

    /** Whether the user's messages are muted. */
    public synchronized boolean isBlackUser(String userID) {
        return blackUsers.contains(userID);
    }

    /** Whether the group's messages are muted. */
    public synchronized boolean isBlackGroup(String groupID) {
        return blackGroups.contains(groupID);
    }

    public boolean isMeetingOK() {
        return meetingOK;
    }

    public void setMeetingOK(boolean meetingOK) {
        this.meetingOK = meetingOK;
    }
}
