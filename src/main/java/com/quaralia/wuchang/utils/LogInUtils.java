package com.quaralia.wuchang.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 登录相关：用服务端公钥加密密码后交给页面
 */
public class LogInUtils {

	/** 与云盘认证（GetTokenID_Task）相同的服务端公钥 */
	static final String pubKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7JL0DcaMUHumSdhxXTxqiABBC\n"
			+ "DERhRJIsAPB++zx1INgSEKPGbexDt1ojcNAc0fI+G/yTuQcgH1EW8posgUni0mcT\n"
			+ "E6CnjkVbv8ILgCuhy+4eu+2lApDwQPD9Tr6J8k21Ruu2sWV5Z1VRuQFqGm/c5vaT\n"
			+ "OQE5VFOIXPVTaa25mQIDAQAB";

	/**
	 * RSA公钥加密（PKCS1），返回base64；失败返回空串
	 */
	public static String RSAEncode(String content) {
		try {
			byte[] key = Base64.decode(pubKey, Base64.DEFAULT);
			PublicKey pk = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, pk);
			byte[] cipherText = cipher.doFinal((content == null ? "" : content).getBytes("UTF-8"));
			return Base64.encodeToString(cipherText, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
