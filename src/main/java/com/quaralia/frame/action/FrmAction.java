/*
 * Central static settings and helpers for web service calls and image loading. It supplies the
 * fixed endpoint, namespace and platform host strings, a token produced through EncryptUtil, and
 * presets for Universal Image Loader display options. It also turns a web service reply into a
 * FrmAppTaskResponse. getPlatformAppConfigUrl builds on getPlatformHost, so changing the host
 * moves both. No state is held.
 */
package com.quaralia.frame.action;

import android.graphics.Bitmap;

import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.security.EncryptUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class FrmAction {

    /*
     * 根据需要定义webservice地址
     */
    public static String getWebserviceUrl() {
        return "http://oa.example/OAWebservice8V2/OAWebService.asmx";
    }

    /*
     * 根据需要定义webservice命名空间
     */
    public static String getNamespace() {
        return "http://tempuri.org/";
    }

    /*
     * 加密算法中使用的密匙
     */
    public static String getToken() {
        return EncryptUtil.getToken("YOUR_APP_ID", "YOUR_TOKEN_SECRET");
    }

    /*
     * 平台应用启动配置文件路径
     */
    public static String getPlatformAppConfigUrl() {
        return String.format("%s/MobilePlatform_jxt/mobileconfig/modules/iphone_sample4.xml", getPlatformHost());
    }

    /*
     * 统一处理状态
     */
    public static FrmAppTaskResponse check(String resposeStr) {
        // The response starts empty. If there is no ReturnInfo, or Status is neither true nor
        // false (compared case-insensitively), taskcode and description keep their defaults.
        // Example: "TRUE" gives SUCCESS, and "False" gives BUSINESS_ERROR along with the
        // Description text.
        FrmAppTaskResponse result = new FrmAppTaskResponse();
        String returnInfo = StringHelp.getXMLAtt(resposeStr, "ReturnInfo");
        if (returnInfo.length() > 0) {
            String status = StringHelp.getXMLAtt(returnInfo, "Status");
            if (status.toLowerCase().equals("true")) {
                result.taskcode = FrmTaskCode.SUCCESS;
            } else if(status.toLowerCase().equals("false")) {
                String descrption = StringHelp.getXMLAtt(returnInfo, "Description");
                result.taskcode = FrmTaskCode.BUSINESS_ERROR;
                result.description = descrption;
            }
        }
        return result;
    }

	//统一增加Parent节点
    public static String addParentElement(String xml) {
        // Gives the fragment one root element, so "<a/><b/>" becomes "<Parent><a/><b/></Parent>".
        return "<Parent>" + xml + "</Parent>";
    }

    // ImageLoaderOptions
    public static DisplayImageOptions getImageLoaderOptions(int defaultImg) {
        // Passes 0 as the loading image and turns off both caches. The default image covers empty
        // URIs and failed loads.
        return getImageLoaderOptions(0, defaultImg, false, false);
    }

    // ImageLoaderOptions
    public static DisplayImageOptions getImageLoaderOptions(int onLoadingImg, int defaultImg, boolean cacheMemory, boolean cacheDisk) {
        // RGB_565 stores two bytes per pixel instead of four, and has no alpha channel.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(onLoadingImg)
                .showImageForEmptyUri(defaultImg)
                .showImageOnFail(defaultImg)
                .cacheInMemory(cacheMemory)
                .cacheOnDisk(cacheDisk)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    // ImageLoaderOptions
    public static DisplayImageOptions getImageLoaderOptionss(int defaultImg) {
        // Unlike the four-argument version, this one always caches in memory and on disk, and sets
        // no image for empty URIs or failures.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 平台站点地址
     */
    public static String getPlatformHost() {
        return "http://203.0.113.1:7009";
    }
}
