/*
 * Reads and writes strings in the app-private hj_sdk SharedPreferences file. A missing key reads
 * as null, and writes use apply, so they reach disk asynchronously.
 */
package com.soltaza.wrapper.util;

import android.content.Context;

public class HJPreferenceHelper {
    private static final String NAME = "hj_sdk";

    public static String getStringValue(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setStringValue(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
