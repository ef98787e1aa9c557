package com.garsadex.plugin;

/**
 * The app's settings for auth and SSO, read from the inject configuration.
 */
public class PluginConfig {
    public String appId;
    public boolean ssoEnabled;
    public String padBackImage;
    public String phoneBackImage;
    public boolean authEnabled;
    public boolean forceAuth;
    public String vpnUrl;
    public String vpnUser;
}
