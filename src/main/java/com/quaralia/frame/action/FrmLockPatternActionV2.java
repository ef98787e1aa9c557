/*
 * Keeps no pattern. setLockPattern and cleanLockPattern do nothing, and hasLockPattern returns
 * false for every card number.
 */
package com.quaralia.frame.action;

public class FrmLockPatternActionV2 {
    public static boolean hasLockPattern(String cardNo)
    {
        return false;
    }

    public static void setLockPattern(char[] pattern) {
    }

    public static void cleanLockPattern(String cardNo){
    }

}
