/*
 * Compares two strings byte by byte in GBK, folding ASCII lowercase letters to uppercase, and
 * returns -1, 0 or 1; a string that is a prefix of the other sorts first.
 */
package renmelio.base.utils;

import java.io.UnsupportedEncodingException;

public class Strcmp {
    public int strcmp(String str1, String str2) throws UnsupportedEncodingException {
        byte[] bt1 = str1.getBytes("GBK");
        byte[] bt2 = str2.getBytes("GBK");

        int i = 0;
        int j = 0;
        while (i < bt1.length || j < bt2.length) {
            if (i == bt1.length) {
                return -1;
            }

            if (j == bt2.length) {
                return 1;
            }

            int b1;
            int b2;

            b1 = bt1[i];
            b2 = bt2[i];

            if (b1 <= 122 && b1 >= 97) {
                b1 -= 32;
            }

            if (b2 <= 122 && b2 >= 97) {
                b2 -= 32;
            }

            // Masking keeps bytes 0 to 127 as they are and maps negative bytes above them, so
            // non-ASCII GBK bytes sort after ASCII.
            long lb1 = (0x80000000L | (0x7fffffff & b1));
            long lb2 = (0x80000000L | (0x7fffffff & b2));

            if (lb1 < lb2) {
                return -1;
            } else if (lb1 > lb2) {
                return 1;
            }

            i++;
            j++;
        }
        return 0;
    }
}
