package com.quaralia.frame.core.download;

import java.util.Arrays;
import java.util.List;

/**
 * 下载记录（表 Frame_DownLoad）
 */
public class FrmDownLoadModel {

    /** 下载中 */
    public static final int STATUS_DOWNLOADING = 0;
    /** 暂停 */
    public static final int STATUS_PAUSE = 1;
    /** 等待 */
    public static final int STATUS_WAIT = 3;
    /** 完成 */
    public static final int STATUS_FINISH = 4;

    public static final List<String> officeList = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx",
            "pdf", "txt", "wps", "aip", "rtf");
    public static final List<String> photoList = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");
    public static final List<String> musicList = Arrays.asList("mp3", "wav", "amr", "aac", "wma", "ogg");
    public static final List<String> videoList = Arrays.asList("mp4", "3gp", "avi", "rmvb", "mkv", "mov", "wmv", "flv");

    public long DownLoadId;
    public String Name;
    public String Type;
    public String FileSize;
    public int Status;
    public String LocalPath;
    public String Url;
    public String fileDir;
    public String FileType;
}
