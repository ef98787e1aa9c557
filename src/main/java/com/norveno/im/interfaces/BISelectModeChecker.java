package com.norveno.im.interfaces;

/**
 * 联系人列表的选择模式：由宿主告诉适配器是否处于选择状态，以及某人是否已选或被排除
 */
public interface BISelectModeChecker {

    /** 选择模式，0 为不选择 */
    int getSelectMode();

    /** 是否在排除名单中（不可选） */
    boolean isInExcludedList(String id);

    /** 是否已选中 */
    boolean isSelected(String id);
}
