/*
 * Holds one web account's login name, password, display name, host password, registration number
 * and integer role in plain mutable fields; no accessor checks or transforms a value.
 */
package com.tb.struct;

public class TBWebUser {
    private String username;
    private String password;
    private String displayName;
    private String hostPassword;
    private long regID;
    private int role;

    /**
     * Starts from initData's defaults, so a new user has empty strings and registration number 1
     * instead of null names.
     */
    public TBWebUser() {
        initData();
    }

    /**
     * Skips initData, so displayName and hostPassword stay null and role stays 0; the int regID
     * widens into the long field.
     */
    public TBWebUser(String username, String password, int regID) {
        this.username = username;
        this.password = password;
        this.regID = regID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getRegId() {
        return regID;
    }

    public void setRegId(long regID) {
        this.regID = regID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHostPassword(String hostPassword) { this.hostPassword = hostPassword; }

    public String getHostPassword() { return hostPassword; }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Resets name, password and display name to empty strings and regID to 1, while hostPassword
     * and role keep their current values.
     */
    public void initData() {
        this.username = "";
        this.password = "";
        this.regID = 1;
        this.displayName = "";
    }
}
