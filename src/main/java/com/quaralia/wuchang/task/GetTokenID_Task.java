/*
 * Logs in by posting JSON with a fixed account and an RSA-encrypted password to the auth endpoint,
 * and returns the response parsed as a JsonObject. RSAEncode encrypts the password with the
 * embedded X.509 public key and Base64-encodes the result. Network and crypto failures are printed
 * and leave the result null. execute never writes the userid and tokenid fields.
 */
package com.quaralia.wuchang.task;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.util.Log;

import com.quaralia.frame.core.net.NetUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOABaseAction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

//登录获得tokenid
public class GetTokenID_Task extends BaseTask{
	public String userid;
	public String tokenid;

	/**
	 * nTaskID and callback go straight to BaseTask.
	 */
	public GetTokenID_Task(int nTaskID, BaseTask.BaseTaskCallBack callback) {
		super(nTaskID, callback);
	}

	@Override
	public Object execute() {
		String reponse = "";
		JsonObject loginJsonObject = null;
		JsonParser jsonParser = new JsonParser();
		try {
			JsonObject json = new JsonObject();
			json.addProperty("account", "admin");

			json.addProperty("password",RSAEncode("YOUR_PASSWORD"));
			String param = json.toString();
			MOABaseAction.writeLogThread("请求的接口地址－>","http://10.100.0.203:9998/v1/auth1?method=getnew");
			Log.i("authlog","请求的接口地址－>http://10.100.0.203:9998/v1/auth1?method=getnew");
			// The body is the JSON string with "account" and "password" properties.
			reponse = NetUtil.httpPost("http://10.100.0.203:9998/v1/auth1?method=getnew", param);


			MOABaseAction.writeLogThread("请求接口返回数据－>",reponse);
			Log.i("authlog","请求接口返回数据－>"+reponse);
						Log.i("bs",reponse);
				// A null response leaves the result null; a body that is not a JSON object makes
				// the parser throw an unchecked exception, which these catch blocks do not handle.
				if (reponse != null) {
					loginJsonObject = jsonParser.parse(reponse).getAsJsonObject();
				}

		}catch (IOException e) {

			e.printStackTrace();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}

		// null after an IOException or GeneralSecurityException.
		return loginJsonObject;
	}
	/**
	 * Base64 text of the X.509-encoded public key that RSAEncode decodes before every encryption.
	 */
	static final String pubKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7JL0DcaMUHumSdhxXTxqiABBC\n" +
			"DERhRJIsAPB++zx1INgSEKPGbexDt1ojcNAc0fI+G/yTuQcgH1EW8posgUni0mcT\n" +
			"E6CnjkVbv8ILgCuhy+4eu+2lApDwQPD9Tr6J8k21Ruu2sWV5Z1VRuQFqGm/c5vaT\n" +
			"OQE5VFOIXPVTaa25mQIDAQAB";


	/**
	 * 用公钥对字符串进行rsa加密，返回base64编码结果
	 */
	private static String RSAEncode(String content) throws IOException, GeneralSecurityException {

		String result = null;
		//确保系统有RSA算法
		KeyFactory kf = KeyFactory.getInstance("RSA");
		byte[] key = new BASE64Decoder().decodeBuffer(pubKey); //base64解码
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
		PublicKey pk = kf.generatePublic(keySpec);
		// With PKCS#1 padding the plaintext must be at least 11 bytes shorter than the key
		// modulus, and the random padding gives a different ciphertext on every call.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pk);
		//加密
		byte[] cipherText = cipher.doFinal(content.getBytes("UTF-8"));
		//将加密内容转换为base64位，编码转换
		result = new BASE64Encoder().encode(cipherText).replace("\r\n", "\n");
		// Any "\r\n" line breaks from the encoder have been turned into "\n".
		return result;
	}

}
