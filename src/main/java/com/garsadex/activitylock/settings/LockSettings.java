package com.garsadex.activitylock.settings;

import android.os.Bundle;

/**
 * Screen-lock settings as the companion app reports them ("get_lock_info").
 */
public class LockSettings {

    /** Used when the companion app gives no answer: no lock password, 5 tries. */
    public static final LockSettings DEFAULT = new LockSettings(Bundle.EMPTY);

    public final String lockPassword;
    public final int maxUnlockWrongTimes;
    public final int unlockWrongTimes;

    public LockSettings(Bundle bundle) {
        lockPassword = bundle.getString("key.string.lock_password", "");
        maxUnlockWrongTimes = bundle.getInt("key.int.max_unlock_wrong_times", 5);
        unlockWrongTimes = bundle.getInt("key.int.unlock_wrong_times", 0);
    }
}
