package com.garsadex.work;

/**
 * The lock password of the work area and how many wrong unlocks are left.
 */
public class LockInfo {

    public final String password;
    public final int maxWrongTimes;
    public final int wrongTimes;

    public LockInfo(String password, int maxWrongTimes, int wrongTimes) {
        this.password = password;
        this.maxWrongTimes = maxWrongTimes;
        this.wrongTimes = wrongTimes;
    }
}
