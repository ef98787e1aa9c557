/*
 * Decodes a toolbar item bit mask: each static check tests one bit (pen 1, rubber 2, pen settings
 * 4, arrow 8, clear screen 0x10, browse docs 0x20), so several items can be requested in one flag.
 */
package renmelio.core.ant.module;

public class AntToolbarItemConfig {
    //是否需要创建画笔按钮控件
    public static boolean isNeedCreateItemPen(int nAntItemFlag) {
        // Example: a flag of 0x13 (1 + 2 + 0x10) makes the pen, rubber and clear-screen checks
        // true and every other check false.
        return (nAntItemFlag & 1) != 0;
    }

    //是否需要创建橡皮按钮控件
    public static boolean isNeedCreateItemRubber(int nAntItemFlag) {
        return (nAntItemFlag & 2) != 0;
    }

    //是否需要创建画笔设置按钮控件
    public static boolean isNeedCreateItemPenset(int nAntItemFlag) {
        return (nAntItemFlag & 4) != 0;
    }

    //是否需要创建光标按钮控件
    public static boolean isNeedCreateItemArrow(int nAntItemFlag) {
        return (nAntItemFlag & 8) != 0;
    }

    //是否需要创建清屏按钮控件
    public static boolean isNeedCreateItemClearScreen(int nAntItemFlag) {
        return (nAntItemFlag & 0x10) != 0;
    }

    //是否需要创建浏览文档按钮控件
    public static boolean isNeedCreateItemBrowseDocs(int nAntItemFlag) {
        return (nAntItemFlag & 0x20) != 0;
    }

}
