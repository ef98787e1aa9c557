package com.quaralia.frame.action;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.io.IOHelp;

/**
 * 应用文件夹
 */
public class FileConfig {

    static final String[] FOLDERS = {
            "", "/im", "/upload", "/update", "/apps", "/yunpan",
            "/attach/mail", "/attach/todo", "/attach/netdisk", "/attach/classitfy"
    };

    /**
     * 创建应用使用的文件夹
     */
    public static void initFolders() {
        String root = AppUtil.getStoragePath();
        for (String folder : FOLDERS) {
            IOHelp.FoldCreate(root + folder);
        }
    }
}
