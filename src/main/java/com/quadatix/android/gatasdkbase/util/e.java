package com.quadatix.android.gatasdkbase.util;

/**
 * Small string helpers.
 */
public class e {

    /** True when the string is null or empty. */
    public static boolean i(String s) {
        return s == null || s.length() == 0;
    }
}
