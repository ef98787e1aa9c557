package com.garsadex.inject;

/**
 * Feature switches of the injected SDK, read from the inject configuration.
 */
public class PluginConfig {
    public boolean fileCryptEnabled;
    public boolean separateEnabled;
    public boolean secureStorageEnabled;
    public String secureStorageConfig;
    public boolean secureEnabled;
    public boolean shareEnabled;
    public String shareKey;
    public String shareTag;
    public boolean hookEventsEnabled;
    public boolean networkHookEnabled;
}
