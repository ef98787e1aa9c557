package com.garsadex.work;

/**
 * The companion app's VPN session: session id (TWFID), login type, account and rank.
 */
public class VpnSessionInfo {

    public final String sessionId;
    public final int loginType;
    public final String userName;
    public final String password;
    public final String authorRank;

    public VpnSessionInfo(String sessionId, int loginType, String userName, String password, String authorRank) {
        this.sessionId = sessionId;
        this.loginType = loginType;
        this.userName = userName;
        this.password = password;
        this.authorRank = authorRank;
    }
}
