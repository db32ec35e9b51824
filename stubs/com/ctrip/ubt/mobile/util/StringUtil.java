// Stand-in for the UBT library's string helper.
package com.ctrip.ubt.mobile.util;

public class StringUtil {
    public static boolean emptyOrNull(String s) {
        return s == null || s.length() == 0;
    }
}
