// Stand-in for the Decoder.BASE64Encoder helper library (Base64 text of bytes).
package Decoder;

import android.util.Base64;

/**
 * Encodes bytes as Base64 text in lines of 76 characters.
 */
public class BASE64Encoder {

    public String encode(byte[] data) {
        String s = Base64.encodeToString(data, Base64.DEFAULT);
        // no line break after the last line
        return s.endsWith("\n") ? s.substring(0, s.length() - 1) : s;
    }
}
