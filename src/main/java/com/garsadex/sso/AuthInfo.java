package com.garsadex.sso;

/**
 * The user's VPN account as SSO fills it in: user, password and certificate.
 */
public class AuthInfo {

    private final String user;
    private final String password;
    private final String cert;

    private AuthInfo(String user, String password, String cert) {
        this.user = user;
        this.password = password;
        this.cert = cert;
    }

    public static AuthInfo create(String user, String password, String cert) {
        return new AuthInfo(user, password, cert);
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
