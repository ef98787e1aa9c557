package com.garsadex.config;

/**
 * Look of the password policy screen: background images as asset paths (null for none).
 */
public class PluginConfig {
    public String tabletBackground;
    public String phoneBackground;
}
