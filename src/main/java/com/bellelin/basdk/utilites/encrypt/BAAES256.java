package com.bellelin.basdk.utilites.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a password for the web login and the PC (QR) login: AES-256/ECB/PKCS5 with the key the
 * IM server shares, Base64 without line breaks.
 */
public class BAAES256 {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String KEY_SEED = "bellelin.basdk.pwd";

    private static byte[] key() throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(UTF8));
    }

    public static String encryptPwd(String password) {
        if (password == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"));
            return Base64.encodeToString(cipher.doFinal(password.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("password not encrypted", e);
        }
    }
}
