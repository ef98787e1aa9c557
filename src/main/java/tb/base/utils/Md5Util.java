/*
 * Returns the MD5 digest of the string's bytes in the platform default charset as 32 lowercase hex
 * characters, or null if anything throws.
 */
package tb.base.utils;

import java.security.MessageDigest;

public class Md5Util {

    public final static String MD5(String str) {
        try {
            byte[] strTemp = str.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                int nTemp = md[i] & 0xFF;
                // Pads single-digit bytes, so 0x0a becomes "0a" rather than "a" and the result
                // always has two characters per byte.
                if (nTemp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(nTemp));
            }
            return sb.toString();
        } catch (Exception ex) {
            return null;
        }
    }
}
