/*
 * Keeps one theme choice per user in the config store and turns it into navigation bar resources.
 * getThemeKey builds the store key from the stored user guid, so the guid should be saved before
 * any theme is read or written. initDefaultTheme and setThemeConfig write an id under that key.
 * isThemeSelected and getCurrentSelectedTheme read it back and match it against the fixed list
 * from getThemes. setDefaultViewConfig applies the matched theme's images and text color to a
 * BaseNavigationBar.
 */
package com.quaralia.frame.action.theme;

import android.app.Activity;

import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.res.ResManager;

import java.util.ArrayList;
import java.util.List;

public class ThemeConfig {

    /**
     * 初始化默认主题
     */
    public static void initDefaultTheme() {
        // Writes only when the stored value is empty, so a theme the user already picked is kept;
        // the default is the first entry of getThemes, theme_default_blue.
        if (FrmDBService.getConfigValue(getThemeKey()).equals("")) {
            FrmDBService.setConfigValue(getThemeKey(), getThemes().get(0).themeId);
        }
    }

    /**
     * 设置主题到本地数据库
     * @param theme
     */
    public static void setThemeConfig(String theme) {
        // Stores the id as given, without checking it against getThemes; an unknown id later
        // resolves to the first theme in getCurrentSelectedTheme.
        FrmDBService.setConfigValue(getThemeKey(), theme);
    }

    /**
     * 获取所有可用的主题
     * @return
     */
    public static List<ThemeItem> getThemes() {
        // Builds a fresh list in a fixed order of six themes on every call. Index 0 is the default
        // and the fallback used elsewhere, so new themes should be appended. Each field is a
        // resource name that ResManager resolves later.
        List<ThemeItem> themes = new ArrayList<ThemeItem>();
        ThemeItem theme_default_blue = new ThemeItem();
        theme_default_blue.themeId = "theme_default_blue";
        theme_default_blue.showImage = "nav_bar5";// 展示背景图
        theme_default_blue.topbarImage = "nav_bar5";// 导航栏图片
        theme_default_blue.topbarBackImage = "moa_nav_back_1";// 导航栏返回按钮图片
        theme_default_blue.leftMenuImage = "moa_left_menu_bg";// 左侧菜单图片
        theme_default_blue.topbarFilterColor = "white";// 导航栏按钮和标题文字
        theme_default_blue.mainFrgbg = "img_tb_bg";
        themes.add(theme_default_blue);

        ThemeItem theme_black = new ThemeItem();
        theme_black.themeId = "theme_black";
        theme_black.showImage = "img_navbar_black_bg";
        theme_black.topbarImage = "img_navbar_black_bg";
        theme_black.topbarBackImage = "ico_back_style_2";
        theme_black.leftMenuImage = "moa_menu_black_bg";
        theme_black.topbarFilterColor = "white";
        theme_black.mainFrgbg = "img_tb_bgbk";
        themes.add(theme_black);

        ThemeItem theme_red = new ThemeItem();
        theme_red.themeId = "theme_red";
        theme_red.showImage = "nav_bar1";
        theme_red.topbarImage = "nav_bar1";
        theme_red.topbarBackImage = "ico_back_style_2";
        theme_red.leftMenuImage = "theme_left_menu_1";
        theme_red.topbarFilterColor = "white";
        theme_red.mainFrgbg = "img_tb_bg1";
        themes.add(theme_red);

        ThemeItem theme_sky = new ThemeItem();
        theme_sky.themeId = "theme_sky";
        theme_sky.showImage = "nav_bar2";
        theme_sky.topbarImage = "nav_bar2";
        theme_sky.topbarBackImage = "ico_back_style_2";
        theme_sky.leftMenuImage = "theme_left_menu_2";
        theme_sky.topbarFilterColor = "white";
        theme_sky.mainFrgbg = "img_tb_bg2";
        themes.add(theme_sky);

        ThemeItem theme_water = new ThemeItem();
        theme_water.themeId = "theme_water";
        theme_water.showImage = "nav_bar3";
        theme_water.topbarImage = "nav_bar3";
        theme_water.topbarBackImage = "ico_back_style_2";
        theme_water.leftMenuImage = "theme_left_menu_3";
        theme_water.topbarFilterColor = "white";
        theme_water.mainFrgbg = "img_tb_bg3";
        themes.add(theme_water);

        ThemeItem theme_mount = new ThemeItem();
        theme_mount.themeId = "theme_mount";
        theme_mount.showImage = "nav_bar4";
        theme_mount.topbarImage = "nav_bar4";
        theme_mount.topbarBackImage = "ico_back_style_2";
        theme_mount.leftMenuImage = "theme_left_menu_4";
        theme_mount.topbarFilterColor = "white";
        theme_mount.mainFrgbg = "img_tb_bg4";
        themes.add(theme_mount);

        return themes;
    }

    /**
     * 主题Key
     * @return
     */
    public static String getThemeKey() {
        String userGuid = FrmDBService.getConfigValue("MOA_KEY_UserGuid");
        // Example: with a stored guid of abc the key is FrmConfigKeys_ThemeId:abc, so each user
        // keeps a separate theme.
        return "FrmConfigKeys_ThemeId:" + userGuid;
    }

    /**
     * 判断主题是否被选中
     * @param theme
     *            主题ID
     * @return
     */
    public static boolean isThemeSelected(String theme) {
        // Null and empty ids are rejected before the store is read, so they never count as
        // selected.
        if (theme == null) {
            return false;
        }
        else if (theme.equals("")) {
            return false;
        }
        String themeKey = getThemeKey();
        return FrmDBService.getConfigValue(themeKey).equals(theme);
    }

    /**
     * 获取当前被选中的主题
     * @return
     */
    public static ThemeItem getCurrentSelectedTheme() {
        String themeId = FrmDBService.getConfigValue(getThemeKey());
        // Starting from the first theme makes an unmatched or empty stored id fall back to
        // theme_default_blue, while theme_red picks the third entry. The loop does not stop early,
        // but the ids in the list are distinct, so at most one entry matches.
        ThemeItem selectTheme = getThemes().get(0);
        for (ThemeItem theme : getThemes()) {
            if (theme.themeId.equals(themeId)) {
                selectTheme = theme;
            }
        }
        return selectTheme;
    }

    /**
     * 设置NavigationBar配置项
     */
    public static void setDefaultViewConfig(BaseNavigationBar nbBar, Activity activity) {
        // Each getCurrentSelectedTheme call reads the store again and rebuilds the theme list;
        // drawable names become ids through ResManager.
        nbBar.nbBack.setImageResource(ResManager.getDrawableInt(getCurrentSelectedTheme().topbarBackImage));
        nbBar.setNBBackground(ResManager.getDrawableInt(getCurrentSelectedTheme().topbarImage));
        // The color name is resolved to a resource id and then to an actual color. That one color
        // tints both icons and colors the right text and the title.
        int filterColor = activity.getResources().getColor(
                ResManager.getColorInt(getCurrentSelectedTheme().topbarFilterColor));
        nbBar.nbRight.setColorFilter(filterColor);
        nbBar.nbBack.setColorFilter(filterColor);
        nbBar.nbRightText.setTextColor(filterColor);
        nbBar.nbTitle.setTextColor(filterColor);
    }

    /**
     * 获取网络状况图标
     * @Return
     */

    public static int getNetStatusIcon() {
        // Returns the same drawable whichever theme is selected.
        return ResManager.getDrawableInt("ico_wifi_round");
    }

    /**
     * 获取服务器信息图标
     * @Return
     */
    public static int getServerStatusIcon() {
        return ResManager.getDrawableInt("ico_server");
    }

    /**
     * 获取网络状态信息
     * @Return
     */
    public static String getNetStatusInfo() {
        return "网络不给力啊";
    }
}
