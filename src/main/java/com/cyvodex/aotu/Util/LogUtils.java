/*
 * Debug log under one fixed tag; null prints as "null".
 */
package com.cyvodex.aotu.Util;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "AotuSdk";

    public static void d(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}
