/*
 * Keeps the unlock pattern as a string config value under FrmConfigKeys.LockPattern through
 * FrmDBService. Clearing writes an empty string instead of removing the key, which is why
 * hasSetLockPattern treats a zero-length value as unset.
 */
package com.quaralia.frame.action;

import com.quaralia.frame.core.db.service.FrmDBService;

public class FrmLockPatternAction {

    public static boolean hasSetLockPattern() {
        return getLockPattern().length() > 0;
    }

    public static void setLockPattern(char[] pattern) {
        FrmDBService.setConfigValue(getLockPatternKey(), new String(pattern));
    }

    public static String getLockPattern() {
        return FrmDBService.getConfigValue(getLockPatternKey());
    }

    public static void cleanLockPattern() {
        FrmDBService.setConfigValue(getLockPatternKey(), "");
    }

    public static String getLockPatternKey() {
        return FrmConfigKeys.LockPattern;
    }
}
