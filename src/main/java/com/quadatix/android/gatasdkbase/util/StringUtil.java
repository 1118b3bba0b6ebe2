package com.quadatix.android.gatasdkbase.util;

/**
 * Small string helpers.
 */
public class StringUtil {

    /** True when the string is null or empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
