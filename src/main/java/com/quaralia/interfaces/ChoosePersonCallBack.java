package com.quaralia.interfaces;

import java.util.HashMap;

/**
 * 人员选择完成后的回调接口
 * 
 * 
 */
public interface ChoosePersonCallBack
{

    /**
     * 选择人员完成回调方法
     * 
     * @param type 联系人或群或其他包括部门
     * @param selectMemM
     * 选择的群或人
     */
    public void checkedCallBack(String type, HashMap<String, Object> selectMemM);
}
