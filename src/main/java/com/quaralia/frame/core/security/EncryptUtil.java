package com.quaralia.frame.core.security;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 接口验证Token
 */
public class EncryptUtil {

    /**
     * 由应用标识和密钥生成当天有效的验证Token：key + "_" + MD5(key + secret + yyyyMMdd)
     */
    public static String getToken(String key, String secret) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        return key + "_" + MDUtil.authPassword(key + secret + day);
    }
}
