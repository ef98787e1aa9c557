/*
 * Fixed key strings for stored configuration values, each prefixed with the class name.
 * FrmLockPatternAction reads and writes LockPattern.
 */
package com.quaralia.frame.action;

public class FrmConfigKeys {
    public static final String ThemeId = "FrmConfigKeys_ThemeId";
    public static final String EjsBgColor = "FrmConfigKeys_EjsBgColor";
    public static final String LockPattern = "FrmConfigKeys_LockPattern";
    public static final String IsFirstOpenApp = "FrmConfigKeys_IsFirstOpenApp";
}
