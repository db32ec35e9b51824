// Stand-in for the app's string helper.
package ctrip.foundation.util;

public class StringUtil {
    public static boolean emptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return emptyOrNull(s);
    }

    public static boolean isNotEmpty(String s) {
        return !emptyOrNull(s);
    }

    /** The number in s, or 0 when s is no integer. */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The number in s, or defaultValue when s is no integer. */
    public static int toInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** The number in s, or 0 when s is no number. */
    public static float toFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The number in s, or 0 when s is no integer. */
    public static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** An amount in fen as yuan, without a fraction when it is whole (12000 gives "120", 12050 "120.5"). */
    public static String toDecimalString(long fen) {
        return java.math.BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }
}
