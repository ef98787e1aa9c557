/*
 * Parses a decimal string into int, byte or short. The caller's default is returned when parsing
 * fails for null, surrounding blanks or out-of-range values; for example, stringToByte("200",
 * (byte) 0) gives 0.
 */
package renmelio.base.utils;

public class TBTypeUtils {
    public static int stringToInteger(String str, int nDefault) {
        try {
            return Integer.valueOf(str);
        } catch (NumberFormatException e) {

        }

        return nDefault;
    }

    public static byte stringToByte(String str, byte nDefault) {
        try {
            return Byte.valueOf(str);
        } catch (NumberFormatException e) {

        }

        return nDefault;
    }

    public static short stringToShort(String str, short nDefault) {
        try {
            return Short.valueOf(str);
        } catch (NumberFormatException e) {

        }

        return nDefault;
    }
}
