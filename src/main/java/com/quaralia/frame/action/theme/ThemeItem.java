package com.quaralia.frame.action.theme;

/**
 * 主题资源信息
 */
public class ThemeItem {

    /**
     * 主题标识ID
     */
    public String themeId;

    /**
     * 展示用标志
     */
    public String showImage;

    /**
     * 顶部导航栏背景
     */
    public String topbarImage;

    /**
     * 顶部导航面返回按钮背景
     */
    public String topbarBackImage;

    /**
     * 左侧菜单背景
     */
    public String leftMenuImage;

    /**
     * 顶部导航栏标题和右侧按钮文字
     */
    public String topbarFilterColor;

    /**
     * 主功能模块背景
     */
    public String mainFrgbg;
}
