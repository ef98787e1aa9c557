/*
 * Reads and writes four on/off chat settings (notification, sound, vibration, speaker) through the
 * config store of FrmDBService, with one shared instance from getInstance. Each getter and setter
 * pair uses the same key string held in a field, and values are stored as the strings "1" and "0".
 */
package com.quaralia.easeim.utils;

import com.quaralia.frame.core.db.service.FrmDBService;

/**
 * 设置选项类
 * 用户设置的选项保存在配置数据库中，未设置时默认为开启
 */

public class EaseSettingProvider {
    private static EaseSettingProvider measesetting;

    /**
     * Synchronized so two threads calling at once cannot each create an instance; the object holds
     * only the key names, no other state.
     */
    public static synchronized EaseSettingProvider getInstance() {
        if (measesetting == null) {
            measesetting = new EaseSettingProvider();
        }
        return measesetting;
    }
    /**
     * Config keys; a getter and its setter must use the same key, and changing a string leaves
     * earlier stored values unread, so reads fall back to enabled.
     */
    private String isMsgNotifyAllowed = "isMsgNotifyAllowed";
    private String isMsgSoundAllowed = "isMsgSoundAllowed";
    private String isMsgVibrateAllowed = "isMsgVibrateAllowed";
    private String isSpeakerOpened = "isSpeakerOpened";


    public boolean isMsgNotifyAllowed() {
        String sinlge = FrmDBService.getConfigValue(isMsgNotifyAllowed);
        // An empty value counts as enabled, as does "1"; any other value, such as "0" from the
        // setter, disables it.
        if (sinlge.equals("") || sinlge.equals("1")) {
            return true;
        } else {
            return false;
        }

    }

    public boolean isMsgSoundAllowed() {
        String sinlge = FrmDBService.getConfigValue(isMsgSoundAllowed);
        if (sinlge.equals("") || sinlge.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isMsgVibrateAllowed() {
        String sinlge = FrmDBService.getConfigValue(isMsgVibrateAllowed);
        if (sinlge.equals("") || sinlge.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSpeakerOpened() {
        String sinlge = FrmDBService.getConfigValue(isSpeakerOpened);
        if (sinlge.equals("") || sinlge.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes "1" or "0", the only values the setters produce, so after any set the getter no
     * longer hits the empty-value default.
     */
    public void setIsMsgNotifyAllowed(boolean isMsgNotifyAllowed) {
        if (isMsgNotifyAllowed) {
            FrmDBService.setConfigValue(this.isMsgNotifyAllowed, "1");
        } else {
            FrmDBService.setConfigValue(this.isMsgNotifyAllowed, "0");
        }
    }

    public void setIsMsgSoundAllowed(boolean isMsgSoundAllowed) {
        if (isMsgSoundAllowed) {
            FrmDBService.setConfigValue(this.isMsgSoundAllowed, "1");
        } else {
            FrmDBService.setConfigValue(this.isMsgSoundAllowed, "0");
        }
    }

    public void setIsSpeakerOpened(boolean isSpeakerOpened) {
        if (isSpeakerOpened) {
            FrmDBService.setConfigValue(this.isSpeakerOpened, "1");
        } else {
            FrmDBService.setConfigValue(this.isSpeakerOpened, "0");
        }

    }

    public void setIsMsgVibrateAllowed(boolean isMsgVibrateAllowed) {

        if (isMsgVibrateAllowed) {
            FrmDBService.setConfigValue(this.isMsgVibrateAllowed, "1");
        } else {
            FrmDBService.setConfigValue(this.isMsgVibrateAllowed, "0");
        }
    }
}
