/*
 * Plain pair of public strings: a Type code and its num text.
 */
package com.quaralia.wuchang.model;

public class WC_WaitHandleNumbyTypeList {

    /**
     * Type : 01
     * num : 2|200
     */
    public String Type;
    public String num;
}
