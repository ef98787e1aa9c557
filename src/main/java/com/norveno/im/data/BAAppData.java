package com.norveno.im.data;

import java.util.List;

/**
 * 网页应用设置标题栏的参数（JS 传入）
 * 由 Gson 按服务器返回的 JSON 字段名填充。
 */
public class BAAppData {
    private String title;
    private String backgroundcolor;
    private boolean hidden;
    private List<BAAppItemData> leftMenu;
    private List<BAAppItemData> rightMenu;

    public String getTitle() {
        return title;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public boolean isHidden() {
        return hidden;
    }

    public List<BAAppItemData> getLeftMenu() {
        return leftMenu;
    }

    public List<BAAppItemData> getRightMenu() {
        return rightMenu;
    }
}
