/*
 * Turns remote image URLs into local paths in the image directory PathUtil reports.
 */
package com.quaralia.easeim.utils;

import com.hyphenate.util.EMLog;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.PathUtil;

public class EaseImageUtils extends ImageUtils{

    public static String getImagePath(String remoteUrl){
        // Keeps the text after the last slash, so ".../a/b.jpg" gives "b.jpg"; with no slash, the
        // whole string stays.
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath()+"/"+ imageName;
        EMLog.d("msg", "image path:" + path);
        return path;

    }

    public static String getThumbnailImagePath(String thumbRemoteUrl){
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        // The "th" prefix gives "thb.jpg", which stays apart from the full image "b.jpg" in the
        // same folder.
        String path = PathUtil.getInstance().getImagePath() + "/"+ "th" + thumbImageName;
        EMLog.d("msg", "thum image path:" + path);
        return path;
    }

}
