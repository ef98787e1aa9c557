package com.quaralia.mobileoa.model;

import java.util.HashMap;

/**
 * 通讯录按字母排序的人员
 */
public class MOASortModel {

    private String name;
    /** 拼音首字母（A-Z或#） */
    private String sortLetters;
    /** 部门及职称，显示在姓名下方 */
    private String title;

    public String UserGuid;
    public String photoUrl;
    /** 整个用户信息，传递到详情页面 */
    public HashMap<String, Object> userMap;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Joins the unit and the job title with a space, leaving out an empty part.
     */
    public void setTitle(String ouName, String title) {
        StringBuilder sb = new StringBuilder();
        if (ouName != null && ouName.length() > 0) {
            sb.append(ouName);
        }
        if (title != null && title.length() > 0) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(title);
        }
        this.title = sb.toString();
    }
}
