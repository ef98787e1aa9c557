package com.quaralia.frame.core.security;

import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class MDUtil {

    /**
     * 密码摘要：UTF-8 字节的 MD5，32位小写十六进制
     */
    public static String authPassword(String password) {
        if (password == null) {
            password = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
