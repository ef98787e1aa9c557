// Stand-in for the Decoder.BASE64Decoder helper library (bytes of Base64 text).
package Decoder;

import android.util.Base64;

import java.io.IOException;

/**
 * Decodes Base64 text; line breaks and other white space are skipped.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
